package tutu;

/**
 * The links of one price-share answer: page url, icon, title, text and QR code image.
 */
class ShareLinks {
	/**
	 * All fields start null until the answer's parser sets them.
	 */
	String url;
	String iconUrl;
	String title;
	String desc;
	String qrcode;
}
