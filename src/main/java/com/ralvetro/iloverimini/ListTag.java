/*
 * Holds a tag's id and name; the accessors for them are named getIdGroup/setIdGroup and
 * getGroupName/setGroupName, and toString returns the name.
 */
package com.ralvetro.iloverimini;

public class ListTag {

	private String id_tag;
	private String tag_name;
	
	public String getIdGroup(){
		return id_tag;
	}

	public void setIdGroup(String id){
		this.id_tag=id;
	}

	
	public String getGroupName(){
		return tag_name;
	}

	public void setGroupName(String name){
		this.tag_name=name;
	}
	
	public String toString(){
		return tag_name;
	}
}
