/*
 * Builds a keyword table from compiled classes found on disk. The constructor scans the object and
 * command class directories and registers each direct subclass of CObject or Command under a
 * numbered name, plus the names in that class's static aliases array. For object classes it also
 * records the public methods. All tables are static, so every Keyword instance fills and reads the
 * same maps and lists. Each key is held three ways: keyObjects by name, a list with the longest
 * names first, and a list ordered by class rank and then by name.
 */
package pcode;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import pcode.object.CObjectControl;
import pcode.object.Line;
import pcode.object.Plane;
import pcode.object.Point;
import pcode.process.command.Command;

/**
 * 
 * キーワード表
 * 
 */

public class Keyword {

	private final String objectPackage = "pcode.object.";
	private final String commandPackage = "pcode.process.command.";

	private static Hashtable keyObjects = new Hashtable();// キーワードリスト
	private static Hashtable keyMethods = new Hashtable();// クラスメソッドリスト
	private static Hashtable metaString = new Hashtable(); // U+2605,U+2606,U+25CB etc...
	private static Hashtable methodAlias = new Hashtable(); // red->colorなど
	private static Vector lengthSortedKeyObjects = new Vector();// 文字数の大きいもの順にソート
	private static Vector classSortedKeyObjects = new Vector();// クラス番号順、同じなら名前順にソート
	
	// エントリーキーオブジェクト
	public Keyword() {
		// 読み込んだクラスをキーオブジェクトへ
		entryKeyFromPackage(objectPackage, "CObject");
		// Each package scan numbers its keys from 1, which gives names such as CObject1 and
		// Command1 that cannot collide with each other.
		entryKeyFromPackage(commandPackage, "Command");

		// メソッドエイリアス追加
		for (int i = 0; i < defaultMethodAlias.length; i++)
			methodAlias.put(defaultMethodAlias[i][0], defaultMethodAlias[i][1]);
		
		printAllKeyWord();// キーワード全表示
	}

	// キーワード
		public Key addKey(String name, Class c) {
			// A name already present replaces its entry in keyObjects but is still inserted again
			// into both sorted lists, so those lists can hold more entries than size() reports.
			Key k = new Key(name, c);
			keyObjects.put(name, k);
			{
				int i;
				// The new key goes before the first key with a strictly shorter name, so names of
				// equal length keep arrival order; for example, adding "line" to [circle, dot]
				// stops at dot (4 > 3) and gives [circle, line, dot].
				for (i = 0; i < lengthSortedKeyObjects.size(); i++) {
					Key key = (Key) lengthSortedKeyObjects.elementAt(i);
					if (name.length() > key.name().length())
						break;
				}
				lengthSortedKeyObjects.insertElementAt(k, i);
			}
			classSortedKeyObjects.addElement(k);
			// The whole list is sorted again after every append; Collections.sort is stable, and
			// compare returns 0 only for keys with the same rank and name.
			Collections.sort(classSortedKeyObjects, new KeyDes());

			return k;
		}

		/**
		 * Orders keys by the class rank from getClassNumber, then by String.compareTo on names,
		 * which is case-sensitive, so within a rank uppercase names sort before lowercase ones.
		 */
		class KeyDes implements Comparator {
			public KeyDes(){}
			public boolean equals(java.lang.Object obj){
				return super.equals(obj);
			}
			public int compare(java.lang.Object obj1,java.lang.Object obj2){
				int no1 = getClassNumber(((Key)obj1).cs());
				int no2 = getClassNumber(((Key)obj2).cs());
				
				if(no1 <  no2) return -1;
				if(no1 >  no2) return 1;
				
				return ((Key)obj1).name().compareTo(((Key)obj2).name());
			}
			/**
			 * クラスの番号を返す（小さい順）
			 * (Point -> Line -> Plane -> Command -> other)
			 * @param c クラス
			 * @return
			 */
			private int getClassNumber(Class c){
				// Point, Line and Plane match the exact class only, so a subclass of Point ranks 4,
				// not 0; every Command subclass ranks 3.
				int number = 0;
				
				if(c.equals(Point.class)){
					number = 0;
				}else if(c.equals(Line.class)){
					number = 1;
				}else if(c.equals(Plane.class)){
					number = 2;
				}else if(Command.class.isAssignableFrom(c)){
					number = 3;
				}else{
					number = 4;
				}
				
				return number;
			}

		}

		/**
		 * Exact, case-sensitive lookup that returns null for an unknown name.
		 */
		public static Key get(String name) {
		return (Key) keyObjects.get(name);
	}

	public static Enumeration elements() {
		return keyObjects.elements();
	}
	public static Enumeration lengthSortedElements() {
		return lengthSortedKeyObjects.elements();
	}
	public static Enumeration classSortedElements(){
		return classSortedKeyObjects.elements();
	}

	public static int size() {
		return keyObjects.size();
	}

	/**
	 * Inner, non-static class, so a Key can only be created through a Keyword instance, as addKey
	 * does.
	 */
	public class Key {
		private String name;
		private Class c;

		public Key(String name, Class c) {
			this.name = name;
			this.c = c;
		}

		public String name() {
			return name;
		}

		public Class cs() {
			return c;
		}

		/**
		 * 情報出力
		 */
		public void printInfo() {
			System.out.println("--------Key Info----------------");
			System.out.println("Key Name \t\t: " + name);
			System.out.println("Class Path\t\t: " + c.getName());
			System.out.println();
		}
	}

	/*-- メタ文字 --*/
	public static void addMetaString(String name, String string) {
		metaString.put(name, string);
	}

	public static String getMetaString(String name) {
		return (String) metaString.get(name);
	}
	
	public static Enumeration metaNames(){
		return metaString.keys();
	}

	/*-- メソッドエイリアス --*/
	public static void addMethodAlias(String key,String string){
		methodAlias.put(key,string);
	}

	public static String methodAlias(String key){
		return (String)methodAlias.get(key);
	}
	
	public static Enumeration methodAliaseKeys(){
		return methodAlias.keys();
	}
	
	/**
	 * The constructor copies these rows into methodAlias; each row maps an alias word to the call
	 * text it stands for, such as red to color(255, 0, 0).
	 */
	private static String[][] defaultMethodAlias = {
		{"red","color(255, 0, 0)"},
		{"green","color(0, 255, 0)"},
		{"blue","color(0, 0, 255)"},
		{"big","large(3)"},
		{"",""},
		{"",""},
		{"",""},
		{"",""},
	};
	
	/*-- クラスメソッド一覧 --*/

	public static Vector getMethods(Class c) {
		return ((CObjectMethod) keyMethods.get(c)).methods();
	}

	/**
	 * Only classes passed to entryClassMethods, the CObject subclasses, have an entry; any other
	 * class gives null here.
	 */
	public static Vector getMethodNames(Class c) {
		if (keyMethods.get(c) == null)
			return null;
		return ((CObjectMethod) keyMethods.get(c)).names();
	}

	/**
	 * Ordered list of reflected methods for one class; contains relies on Method.equals, which
	 * compares declaring class, name, parameter types and return type.
	 */
	public class CObjectMethod {
		private Vector methods = new Vector();

		public void add(Method m) {
			methods.addElement(m);
		}

		public Vector names() {
			Vector n = new Vector();
			for (Enumeration e = methods.elements(); e.hasMoreElements();) {
				n.addElement(((Method) e.nextElement()).getName());
			}
			return n;
		}

		public boolean contains(Object o) {
			return methods.contains(o);
		}

		Vector methods() {
			return methods;
		}
	}

	/**
	 * メソッド一覧
	 */
	private void entryClassMethods(Class c) {
		// The CObjectControl methods come first, then the class's own; Class.getMethods already
		// returns only public methods, inherited ones included.
		CObjectMethod mk = new CObjectMethod();
		/* CObjectControlの公開メソッドのエントリ */
		Method m[] = CObjectControl.class.getMethods();
		for (int i = 0; i < m.length; i++) {
			if (Modifier.isPublic(m[i].getModifiers()))
				mk.add(m[i]);
		}
		/* クラスのメソッドのエントリ（登録済みのものは除く） */
		m = c.getMethods();
		for (int i = 0; i < m.length; i++) {
			// Final methods are skipped, and a method counts as present only when it is the same
			// Method, so an override declared in the subclass becomes a separate entry next to the
			// CObjectControl one.
			if (Modifier.isPublic(m[i].getModifiers())
					&& !Modifier.isFinal(m[i].getModifiers())
					&& !mk.contains(m[i])) {
				mk.add(m[i]);
			}
		}
		keyMethods.put(c, mk);

	}

	/**
	 * パッケージからのキーワードエントリー
	 * 
	 * @param packagePath
	 *            パッケージのパス
	 * @param superclass
	 *            キー名に使う
	 */
	private void entryKeyFromPackage(String packagePath, String superclass) {
		// The counter follows the order File.list returns entries in, which is not specified, so
		// which class gets which number can vary.
		int counter = 1;
		/* クラスディレクトリからclassファイルを取得 */
		Pattern pattern = Pattern.compile("[.]");
		Matcher matcher = pattern.matcher(packagePath);
		// The path is resolved against the working directory: "pcode.object." becomes
		// "./pcode/object/", so the scan finds classes only when they sit unpacked under that
		// directory.
		String filePath = matcher.replaceAll("/");
		filePath = "./" + filePath;
		File f = new File(filePath);
		if (!f.isDirectory()) {
			System.out.println("no such Path\n");
			return;
		}
		String[] s = f.list();

		System.out.println("----------------Entry From " + superclass
				+ " Classes-----------------------");
		System.out.println("from " + filePath);
		for (int i = 0; i < s.length; i++) {
			try {
				// The last six characters, ".class", are cut off to get the class name;
				// Class.forName also runs each loaded class's static initialisation.
				if (s[i].endsWith(".class")) {
					String baseName = new String(s[i].substring(0,
							s[i].length() - 6));
					Class cls = Class.forName(packagePath+baseName);
					String className = cls.getSimpleName();
					// Interfaces are checked first because their getSuperclass is null; only
					// classes whose direct superclass has the given simple name are registered,
					// and deeper subclasses are skipped.
					if (cls.isInterface())
						System.out.println(baseName
										+ " is Interface (Can't entry)");
					else if (cls.getSuperclass().getSimpleName().equals(
							superclass)) {
						System.out.println("\n\ufffd\ufffd Entry form " + packagePath + className);
						if (superclass.equals("CObject")) {
							addKey(superclass + counter++, cls);// キーワード
							entryClassMethods(cls);// メソッド一覧へ登録
						} else if (superclass.equals("Command")) {
							addKey(superclass + counter++, cls);// キーワード
						}
						// エイリアスキーワード取得
						try {
							// aliases must be a static field declared by the class itself, since
							// it is read with a null target; when it is missing, the exception is
							// printed and the class keeps only its numbered key.
							Field fi = cls.getDeclaredField("aliases");
							String[] names = (String[]) fi.get(null);

							// エイリアスキーワード登録
							for (int n = 0; n < names.length; n++) {
								addKey(names[n], cls);
								System.out.println(
										" \ufffdE" + className
												+ " is Subclass of " + superclass
												+ " (entry key : " + names[n] + ")"
										);
							}
						} catch (SecurityException e) {
							e.printStackTrace();
						} catch (NoSuchFieldException e) {
							e.printStackTrace();
						} catch (IllegalArgumentException e) {
							e.printStackTrace();
						} catch (IllegalAccessException e) {
							e.printStackTrace();
						}
					}
				}
			} catch (ClassNotFoundException e) {
				// A class that fails to load is reported, and the loop goes on with the next file.
				e.printStackTrace();
			}
		}
		System.out.println("------------------------------------------------------------------\n");
	}
	/**
	 * キーワード全プリント
	 */
	public static void printAllKeyWord() {
		// keyObjects is a Hashtable, so this first listing follows no fixed order.
		for (Enumeration e = keyObjects.elements(); e.hasMoreElements();) {
			((Key) e.nextElement()).printInfo();
		}
		System.out.println("Length Sorted keyword");
		for(Enumeration e = lengthSortedElements(); e.hasMoreElements();)
			System.out.println(((Key)e.nextElement()).name());

		System.out.println("Class Sorted keyword");
		for(Enumeration e = classSortedElements(); e.hasMoreElements();)
			System.out.println(((Key)e.nextElement()).name());

		
	}
}
