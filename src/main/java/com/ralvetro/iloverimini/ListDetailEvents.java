/*
 * Holds one event's fields as plain strings, set by ParserDetailEvents and read by
 * DetailEventActivity for display and for the favourite record. Nothing is converted, so any
 * parsing is left to the reader. DetailEventActivity, for example, applies Float.parseFloat to the
 * vote. A field that was never set reads as null.
 */
package com.ralvetro.iloverimini;

/**
 * One event's detail as ParserDetailEvents reads it; the getters are the fields DetailEventActivity
 * shows.
 */
public class ListDetailEvents {

	/**
	 * The key passed to CheckFavorites and insertProduct when the event is saved.
	 */
	private String id;
	/**
	 * City and category are written into the favourite record along with the id.
	 */
	private String city;
	private String category;
	private String title;
	private String description;
	private String subtitle;
	private String place;
	private String district;
	private String address;
	private String time;
	/**
	 * Shown in the detail and also stored with the favourite.
	 */
	private String entrance;
	private String contact;
	private String phone;
	private String fax;
	private String email;
	private String url;
	/**
	 * Shown after changeDataView formats it; the end date is also stored with the favourite.
	 */
	private String start_date;
	private String end_date;
	private String lat;
	private String lng;
	private String img;
	/**
	 * Must parse as a float for the rating bar; "3.5", for example, shows three and a half stars.
	 */
	private String vote;
	private String start_time;
	private String end_time;

	public String getId(){
		return id;
	}

	public void setId(String id){
		this.id=id;
	}

	public String getCity(){
		return city;
	}

	public void setCity(String city){
		this.city=city;
	}

	public String getCategory(){
		return category;
	}

	public void setCategory(String category){
		this.category=category;
	}

	public String getTitle(){
		return title;
	}

	public void setTitle(String title){
		this.title=title;
	}

	public String getDescription(){
		return description;
	}

	public void setDescription(String description){
		this.description=description;
	}

	public void setSubTitle(String subtitle){
		this.subtitle=subtitle;
	}

	public String getPlace(){
		return place;
	}

	public void setPlace(String place){
		this.place=place;
	}

	public void setDistrict(String district){
		this.district=district;
	}

	public String getAddress(){
		return address;
	}

	public void setAddress(String address){
		this.address=address;
	}

	public String getTime(){
		return time;
	}

	public void setTime(String time){
		this.time=time;
	}

	public String getEntrance(){
		return entrance;
	}

	public void setEntrance(String entrance){
		this.entrance=entrance;
	}

	public String getContact(){
		return contact;
	}

	public void setContact(String contact){
		this.contact=contact;
	}

	public String getPhone(){
		return phone;
	}

	public void setPhone(String phone){
		this.phone=phone;
	}

	public void setFax(String fax){
		this.fax=fax;
	}

	public String getEmail(){
		return email;
	}

	public void setEmail(String email){
		this.email=email;
	}

	public String getUrl(){
		return url;
	}

	public void setUrl(String url){
		this.url=url;
	}

	public String getStartDate(){
		return start_date;
	}

	public void setStartDate(String start_date){
		this.start_date=start_date;
	}

	public String getEndDate(){
		return end_date;
	}

	public void setEndDate(String end_date){
		this.end_date=end_date;
	}

	public void setLat(String lat){
		this.lat=lat;
	}

	public void setLng(String lng){
		this.lng=lng;
	}

	public void setImg(String img){
		this.img=img;
	}

	public String getVoteEvent(){
		return vote;
	}

	public void setVoteEvent(String vote){
		this.vote=vote;
	}

	/**
	 * Stored in start_time, which is separate from time; the detail's time line reads getTime.
	 */
	public void setOraInizio(String start_time){
		this.start_time=start_time;
	}

	public void setOraFine(String end_time){
		this.end_time=end_time;
	}
}
