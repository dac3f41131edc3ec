/*
 * Holds one comment's fields as plain strings, set by XmlReaderComment and read by
 * DetailEventActivity, which shows the name, date, vote and description. Values are kept as the
 * feed's text with no parsing or checks, so a getter returns null for a field never set.
 */
package com.ralvetro.iloverimini;

/**
 * One comment as XmlReaderComment reads it.
 */
public class ListComments {

	private String id;
	private String description;
	private String name;
	private String email;
	private String vote;
	private String date;

	public void setId(String id){
		this.id=id;
	}

	public String getDesc(){
		return description;
	}

	public void setDesc(String description){
		this.description=description;
	}

	public String getName(){
		return name;
	}

	public void setName(String name){
		this.name=name;
	}

	public void setEmail(String email){
		this.email=email;
	}

	public String getVoteEvent(){
		return vote;
	}

	public void setVoteEvent(String vote){
		this.vote=vote;
	}

	public String getDataEvent(){
		return date;
	}

	public void setDataEvent(String date){
		this.date=date;
	}
}
