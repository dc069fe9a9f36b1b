/*
 * Mutable holder for four int values (id, ref_id, is_yes and is_no), each read and written through
 * a plain getter and setter with no checks. All four start at 0.
 */
package com.minetia.characterCom;

public class WordHistory {
	
	private int ref_id;
	
	private int is_yes;
	
	private int is_no;
	
	private int id;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getIs_yes() {
		return is_yes;
	}

	public void setIs_yes(int is_yes) {
		this.is_yes = is_yes;
	}

	public int getIs_no() {
		return is_no;
	}

	public void setIs_no(int is_no) {
		this.is_no = is_no;
	}

	public int getRef_id() {
		return ref_id;
	}

	public void setRef_id(int ref_id) {
		this.ref_id = ref_id;
	}
	
	

}
