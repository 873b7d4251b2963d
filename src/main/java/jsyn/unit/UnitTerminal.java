/*
 * Keeps one program-wide name-to-SoundUnit table, so units can be looked up by name; a repeated
 * name replaces the earlier unit.
 */
package jsyn.unit;

import java.util.Enumeration;
import java.util.Hashtable;

public class UnitTerminal {

	public static Hashtable soundUnit = new Hashtable();
	

	public UnitTerminal(){
	}
	
	public static void addSoundUnit(String name,SoundUnit unit){
		
			UnitTerminal.soundUnit.put(name,unit);
		
	}
	
	public static SoundUnit getSoundUnit(String key){
		
		return (SoundUnit)UnitTerminal.soundUnit.get(key);
	}
	/**
	 * Prints the registered unit names.
	 */
	public static void printLinearInputNames(){
		Enumeration e = UnitTerminal.soundUnit.keys();
		while(e.hasMoreElements())
			System.out.println(e.nextElement());
	}
		
			
}
