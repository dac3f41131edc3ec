/*
 * Holds the data for one event, with every value stored as a String, including the date and the
 * coordinates, which callers parse themselves. Each field has a plain getter and setter with no
 * checks, so any field never set stays null. ILoveRiminiActivity.getData fills only the id, date,
 * title, latitude and longitude; the other fields are set through the same setters by other code.
 */
package com.ralvetro.iloverimini;

public class ListEvent {

	private String id_event;
	private String date_event;
	private String title_event;
	private String description_event;
	/**
	 * ILoveRiminiActivity builds its "lat|lng" marker keys from these exact strings and parses
	 * them with Double.valueOf, so they must be decimal numbers.
	 */
	private String lat_event;
	private String lng_event;
	private String category_event;
	private String city_event;
	private String id_category;
	private String id_city;
	private String subtitle;
	private String entrance;
	private String place;
	private String id_group;
	private String group;
	private String tomorrow;
	
	public String getIdEvent(){
		return id_event;
	}

	public void setIdEvent(String id){
		this.id_event=id;
	}
	
	public String getDateEvent(){
		return date_event;
	}

	public void setDateEvent(String date){
		this.date_event=date;
	}
	
	public String getTitleEvent(){
		return title_event;
	}

	public void setTitleEvent(String title){
		this.title_event=title;
	}
	
	public String getDescriptionEvent(){
		return description_event;
	}

	public void setDescriptionEvent(String title){
		this.description_event=title;
	}
	
	public String getLatitudineEvent(){
		return lat_event;
	}

	public void setLatitudineEvent(String lat){
		this.lat_event=lat;
	}
	
	public String getLongitudineEvent(){
		return lng_event;
	}

	public void setLongitudineEvent(String lng){
		this.lng_event=lng;
	}
	
	public String getCityName(){
		return city_event;
	}

	public void setCityName(String city){
		this.city_event=city;
	}
	
	public String getCategoryEvent(){
		return category_event;
	}

	public void setCategoryEvent(String category){
		this.category_event=category;
	}
	
	public String getIdCategory(){
		return id_category;
	}

	public void setIdCategory(String category){
		this.id_category=category;
	}	
	
	public String getIdCity(){
		return id_city;
	}

	public void setIdCity(String city){
		this.id_city=city;
	}
	
	public String getSubTitle(){
		return subtitle;
	}

	public void setSubTitle(String subtitle){
		this.subtitle=subtitle;
	}
	
	public String getEntrance(){
		return entrance;
	}

	public void setEntrance(String entrance){
		this.entrance=entrance;
	}
	
	public String getPlace(){
		return place;
	}

	public void setPlace(String place){
		this.place=place;
	}
	
	public String getIdGroup(){
		return id_group;
	}

	public void setIdGroup(String group){
		this.id_group=group;
	}
	
	public String getGroupName(){
		return group;
	}

	public void setGroupName(String group){
		this.group=group;
	}
	
	public String getTomorrow(){
		return tomorrow;
	}

	public void setTomorrow(String tomorrow){
		this.tomorrow=tomorrow;
	}
	
	/**
	 * Joins ten fields with newlines in the order id, date, city id, category id, group id, title,
	 * entrance, latitude, longitude, tomorrow; description, category and city names, subtitle,
	 * place and group name are left out, and unset fields print as "null".
	 */
	public String toString(){
		return id_event+"\n"+date_event+"\n"+id_city+"\n"+id_category+"\n"+id_group+"\n"+title_event+"\n"+entrance+"\n"+lat_event+"\n"+lng_event+"\n"+tomorrow;
	}

}
