/*
 * Static helpers for Swing layout and for saving and loading one serialized object through a file
 * dialog. The label and field helpers wrap a component in a BorderLayout panel with 5 px gaps, and
 * the border helpers put a titled border outside an empty padding border. writeObject and
 * readObject both try to create the start directory, show a chooser there and use Java object
 * serialization on the chosen file.
 */
package jsyn.gui.unit;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.swing.BorderFactory;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class UtilClass {
	public static JPanel createLabelComponent(String label, Component comp){
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(5,5));
		panel.add(new JLabel(label),BorderLayout.WEST);
		panel.add(comp,BorderLayout.CENTER);
		return panel;
	}
	public static Component createFieldPanel(Component comp, JTextField field) {
		JPanel panel = new JPanel();
		panel.setLayout(new BorderLayout(5,5));
		panel.add(comp,BorderLayout.CENTER);
		panel.add(field,BorderLayout.EAST);
		return panel;
	}
	public static void createBorder(JPanel panel, String label) {
		
			panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(label),BorderFactory.createEmptyBorder(0,0,0,0)));
		
	
	}
	public static void createBorder(JPanel panel, String label, int top, int left, int bottom, int right) {
		
		panel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder(label),BorderFactory.createEmptyBorder(top,left,bottom,right)));
	}
	public static void writeObject(String path, Object obj,Component parent) {
		File f = new File(path);
		// Tries to create the start directory so the chooser opens there; mkdir creates only the
		// last path level, and its result is not checked.
		if(!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}
		
		JFileChooser fc= new JFileChooser(path);
		int returnVal= fc.showSaveDialog(parent);
		if(returnVal == fc.APPROVE_OPTION) {
			File file=fc.getSelectedFile();
			FileOutputStream out;
			try {
				out = new FileOutputStream(file);
				ObjectOutputStream s = new ObjectOutputStream(out);
				s.writeObject(obj);
				s.flush();
				s.close();
			} catch (FileNotFoundException ex) {
				// Write failures are printed and not rethrown, so callers cannot tell a failed
				// save from a successful one.
				System.out.print(ex);
				
			} catch (IOException ex) {	
				System.out.print(ex);
			}
			
				
		}
		
	}
	public static Object readObject(String path,Component parent) {
		
		Object o = null;
		File f = new File(path);
		if(!f.exists() || !f.isDirectory()) {
			f.mkdir();
		}
		
		
		JFileChooser fc= new JFileChooser(path);

		int returnVal= fc.showOpenDialog(parent);
		if(returnVal == fc.APPROVE_OPTION) {
			File file=fc.getSelectedFile();
			FileInputStream in;
			try {
				in = new FileInputStream(file);
				ObjectInputStream s= new ObjectInputStream(in);
				
				o= s.readObject();
				s.close();
			} catch (FileNotFoundException ex) {
				System.out.print(ex);
			
			} catch (ClassNotFoundException ex) {
				System.out.print(ex);
			} catch (IOException ex) {
				System.out.print(ex);
			}
			// Returns null when the dialog is cancelled and also when opening, reading or class
			// lookup fails, because those errors are only printed.
			return o;
				
		}
		
		return null;
	}
	public static boolean stringNumberCheck(String str){
		boolean exactly = true;
		for(int i=0;i<str.length();i++){
			if(!Character.isDigit(str.charAt(i)) && str.charAt(i) != '.'){
				exactly = false;
				// Every bad character is reported, not just the first.
				System.out.println("numeric check error : char("+str.charAt(i)+") is not number.");
			}
		}
		// Accepts digits and at most one dot, with at least one digit: "1.5" and ".5" pass, while
		// "1.2.3", "." and "" fail, and so does "-1" because the minus sign is rejected.
		return exactly && str.indexOf('.')==str.lastIndexOf('.') && str.replace(".","").length()>0;
	}
}
