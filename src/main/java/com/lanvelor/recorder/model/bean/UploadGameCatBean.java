/*
 * Holds the list of game tags and the list of topic tags. The getters return the stored lists
 * themselves, so changes made through them change this bean, and both fields stay null until set.
 */
package com.lanvelor.recorder.model.bean;

import java.util.List;

public class UploadGameCatBean {
	private List<GameTagBean> game_list;
	private List<TopicTagBean> theme_list;
	public  List<GameTagBean> getGame_list() {
		return game_list;
	}
	public  void setGame_list(List<GameTagBean> game_list) {
		this.game_list = game_list;
	}
	public  List<TopicTagBean> getTheme_list() {
		return theme_list;
	}
	public  void setTheme_list(List<TopicTagBean> theme_list) {
		this.theme_list = theme_list;
	}
	
}
