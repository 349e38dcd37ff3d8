/*
 * Plain holder for a topic's id, name, logo, weight, banner, intro, definitions and URL, with a
 * getter and a setter for each. Every field is a String, and unlike BannerBean the class is not
 * Serializable.
 */
package com.lanvelor.recorder.model.bean;

public class TopicBaseBean {
	/**
	 * A String here, while BannerBean keeps theme_id as an int, so moving a value between them
	 * needs a parse or a format step.
	 */
	private String theme_id;
	private String theme_name;
	private String theme_logo;
	/**
	 * Held as text, so string comparison puts "10" before "9"; ordering by weight needs a numeric
	 * parse first.
	 */
	private String theme_weight;
	private String theme_banner;
	private String theme_intro;
	/**
	 * TopicVideoBean holds a field of the same name as an int, so copying between the two needs
	 * conversion.
	 */
	private String ssl_definition;
	private String web_definition;
	private String url;
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}
	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}
	public void setTheme_logo(String theme_logo) {
		this.theme_logo = theme_logo;
	}
	public void setTheme_weight(String theme_weight) {
		this.theme_weight = theme_weight;
	}
	public void setTheme_banner(String theme_banner) {
		this.theme_banner = theme_banner;
	}
	public void setTheme_intro(String theme_intro) {
		this.theme_intro = theme_intro;
	}
	public void setSsl_definition(String ssl_definition) {
		this.ssl_definition = ssl_definition;
	}
	public void setWeb_definition(String web_definition) {
		this.web_definition = web_definition;
	}
	public String getTheme_id() {
		return theme_id;
	}
	public String getTheme_name() {
		return theme_name;
	}
	public String getTheme_logo() {
		return theme_logo;
	}
	public String getTheme_weight() {
		return theme_weight;
	}
	public String getTheme_banner() {
		return theme_banner;
	}
	public String getTheme_intro() {
		return theme_intro;
	}
	public String getSsl_definition() {
		return ssl_definition;
	}
	public String getWeb_definition() {
		return web_definition;
	}
	
}
