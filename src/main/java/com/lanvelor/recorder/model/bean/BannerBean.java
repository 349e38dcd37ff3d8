/*
 * Serializable holder for one banner entry: its type, link, image, title and room info, all set by
 * the constructor. The banner_id, video, game_id and theme_id fields have getters but no setters,
 * and nothing in this class assigns them, so they stay null or 0 unless filled from outside, for
 * example by Java deserialization.
 */
package com.lanvelor.recorder.model.bean;

import java.io.Serializable;

public class BannerBean implements Serializable{

	/**
	 * Fixed so that stored serialized forms stay readable; changing it makes old ones fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 4441682943886629596L;
	private int type;
	private String banner_id;
	private String activity_url;
	private String activity_image_url;
	private String activity_title;
	private RoomBean room_info;
	private VideoBean video;
	private String game_id;
	/**
	 * Held as an int here, while TopicBaseBean and TopicVideoBean hold theme_id as a String.
	 */
	private int theme_id;
	
	public BannerBean(int type,String activity_url,String activity_image_url,String activity_title,RoomBean room_info){
		this.type = type;
		this.activity_url = activity_url;
		this.activity_image_url = activity_image_url;
		this.activity_title = activity_title;
		this.room_info = room_info;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getActivity_url() {
		return activity_url;
	}
	public void setActivity_url(String activity_url) {
		this.activity_url = activity_url;
	}
	public String getBanner_id() {
		return banner_id;
	}
	public String getActivity_image_url() {
		return activity_image_url;
	}
	public void setActivity_image_url(String activity_image_url) {
		this.activity_image_url = activity_image_url;
	}
	public String getActivity_title() {
		return activity_title;
	}
	public void setActivity_title(String activity_title) {
		this.activity_title = activity_title;
	}
	public RoomBean getRoom_info() {
		return room_info;
	}
	public void setRoom_info(RoomBean room_info) {
		this.room_info = room_info;
	}
	public VideoBean getVideo() {
		return video;
	}
	public String getGame_id() {
		return game_id;
	}
	public int getTheme_id() {
		return theme_id;
	}
	
}
