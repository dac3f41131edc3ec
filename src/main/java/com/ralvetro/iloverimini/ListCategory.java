/*
 * Holds a category's id, name and short name as strings set through setters; toString returns the
 * name, so showing the object as text shows that name.
 */
package com.ralvetro.iloverimini;

public class ListCategory {

	private String id_category;
	private String name_category;
	private String short_category;
	
	public String getIdCategory(){
		return id_category;
	}

	public void setIdCategory(String id){
		this.id_category=id;
	}

	
	public String getCategoryName(){
		return name_category;
	}

	public void setCategoryName(String name){
		this.name_category=name;
	}
	
	public String getShortCategoryName(){
		return short_category;
	}

	public void setShortCategoryName(String name){
		this.short_category=name;
	}
	
	
	public String toString(){
		return name_category;
	}
}
