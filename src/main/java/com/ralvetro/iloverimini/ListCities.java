/*
 * Holds a city's id and name as strings; toString returns the name, so the object displays as its
 * city name.
 */
package com.ralvetro.iloverimini;

public class ListCities {

	private String id_cities;
	private String name_cities;
	
	public String getIdCity(){
		return id_cities;
	}

	public void setIdCity(String id){
		this.id_cities=id;
	}

	
	public String getCityName(){
		return name_cities;
	}

	public void setCityName(String name){
		this.name_cities=name;
	}
	
	public String toString(){
		return name_cities;
	}

}
