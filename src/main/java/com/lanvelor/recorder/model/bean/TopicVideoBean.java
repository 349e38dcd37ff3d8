/*
 * Plain holder for one video's data: ids, names, URLs of several qualities, upload details, topic
 * and game links, and play counts. Each field has a setter and a getter, and no field is computed
 * from another. Many numeric-looking values are kept as Strings while a few are ints, so callers
 * must check each type before doing arithmetic or comparing with other beans.
 */
package com.lanvelor.recorder.model.bean;

public class TopicVideoBean {
	/**
	 * The only id held as an int; game_id, theme_id and user_id below are Strings.
	 */
	private int video_id;//视频id
	private String video_name;//视频名称
	private String video_url;//视频地址
	private String video_sd_url;//视频标清地址
	private String video_hd_url;//视频高清地址
	/**
	 * Kept as a String, as duration is, so a sum or a comparison needs parsing first.
	 */
	private String size;//视频大小
	private String create_time;//上传时间
	private String update_time;//更新时间
	private String state;//状态
	private String check;
	private String type;//类型
	private String uploader_gname;//主播游戏名
	private String uploader_gid;//主播游戏id
	private String uploader_qq;//主播QQ
	private String upload_tag;//上传标签
	private String video_desc;//视频描述
	private String open_danmu;//是否支持弹幕
	private String switch_share;//是否允许分享
	private String video_class;//视频分类
	private String duration;//视频时长
	private String game_id;//游戏id
	/**
	 * A String, matching TopicBaseBean.theme_id but not BannerBean's int theme_id.
	 */
	private String theme_id;//话题id
	private String user_id;//用户id
	private String video_image_url;//视频图片地址
	private String ram;
	private String md5;//MD5
	private String expand;//扩展字段
	/**
	 * An int, while like_num below is a String, so the two counts need different handling.
	 */
	private int play_total;//播放数量
	private String like_num;//点赞数
	/**
	 * An int flag rather than a boolean; the code only stores whatever number it is given.
	 */
	private int liked;// 是否点赞了
	private int score;// 分数
	private String theme_name;//话题名
	private String headimgurl;// 用户头像
	/**
	 * An int here, but a String in TopicBaseBean, so the two need conversion.
	 */
	private int ssl_definition;//清晰度
	private String play_url;
	
	public int getSsl_definition() {
		return ssl_definition;
	}
	public void setSsl_definition(int ssl_definition) {
		this.ssl_definition = ssl_definition;
	}
	public void setVideo_id(int video_id) {
		this.video_id = video_id;
	}
	public void setVideo_name(String video_name) {
		this.video_name = video_name;
	}
	public void setVideo_url(String video_url) {
		this.video_url = video_url;
	}
	public void setVideo_sd_url(String video_sd_url) {
		this.video_sd_url = video_sd_url;
	}
	public void setVideo_hd_url(String video_hd_url) {
		this.video_hd_url = video_hd_url;
	}
	public void setSize(String size) {
		this.size = size;
	}
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setCheck(String check) {
		this.check = check;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setUploader_gname(String uploader_gname) {
		this.uploader_gname = uploader_gname;
	}
	public void setUploader_gid(String uploader_gid) {
		this.uploader_gid = uploader_gid;
	}
	public void setUploader_qq(String uploader_qq) {
		this.uploader_qq = uploader_qq;
	}
	public void setUpload_tag(String upload_tag) {
		this.upload_tag = upload_tag;
	}
	public void setVideo_desc(String video_desc) {
		this.video_desc = video_desc;
	}
	public void setOpen_danmu(String open_danmu) {
		this.open_danmu = open_danmu;
	}
	public void setSwitch_share(String switch_share) {
		this.switch_share = switch_share;
	}
	public void setVideo_class(String video_class) {
		this.video_class = video_class;
	}
	public void setDuration(String duration) {
		this.duration = duration;
	}
	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}
	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public void setVideo_image_url(String video_image_url) {
		this.video_image_url = video_image_url;
	}
	public void setRam(String ram) {
		this.ram = ram;
	}
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	public void setExpand(String expand) {
		this.expand = expand;
	}
	public void setPlay_total(int play_total) {
		this.play_total = play_total;
	}
	public void setLike_num(String like_num) {
		this.like_num = like_num;
	}
	public void setLiked(int liked) {
		this.liked = liked;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}
	public void setHeadimgurl(String headimgurl) {
		this.headimgurl = headimgurl;
	}
	public int getVideo_id() {
		return video_id;
	}
	public String getVideo_name() {
		return video_name;
	}
	public String getVideo_url() {
		return video_url;
	}
	public String getVideo_sd_url() {
		return video_sd_url;
	}
	public String getVideo_hd_url() {
		return video_hd_url;
	}
	public String getSize() {
		return size;
	}
	public String getCreate_time() {
		return create_time;
	}
	public String getUpdate_time() {
		return update_time;
	}
	public String getState() {
		return state;
	}
	public String getCheck() {
		return check;
	}
	public String getType() {
		return type;
	}
	/**
	 * Returns Object although the field is a String, as do the next four getters, so callers must
	 * cast or call toString.
	 */
	public Object getUploader_gname() {
		return uploader_gname;
	}
	public Object getUploader_gid() {
		return uploader_gid;
	}
	public Object getUploader_qq() {
		return uploader_qq;
	}
	public Object getUpload_tag() {
		return upload_tag;
	}
	public Object getVideo_desc() {
		return video_desc;
	}
	/**
	 * open_danmu and switch_share are Strings, so testing them is a string comparison, not a
	 * boolean check.
	 */
	public String getOpen_danmu() {
		return open_danmu;
	}
	public String getSwitch_share() {
		return switch_share;
	}
	public String getVideo_class() {
		return video_class;
	}
	public String getDuration() {
		return duration;
	}
	public String getGame_id() {
		return game_id;
	}
	public String getTheme_id() {
		return theme_id;
	}
	public String getUser_id() {
		return user_id;
	}
	public String getVideo_image_url() {
		return video_image_url;
	}
	public String getRam() {
		return ram;
	}
	public String getMd5() {
		return md5;
	}
	public String getExpand() {
		return expand;
	}
	public int getPlay_total() {
		return play_total;
	}
	public String getLike_num() {
		return like_num;
	}
	public int getLiked() {
		return liked;
	}
	public int getScore() {
		return score;
	}
	public String getTheme_name() {
		return theme_name;
	}
	public String getHeadimgurl() {
		return headimgurl;
	}
	public void setPlay_url(String play_url) {
		this.play_url = play_url;
	}
	/**
	 * Stored apart from video_url and the SD and HD URLs; no method here derives one from another.
	 */
	public String getPlay_url() {
		return play_url;
	}
}
