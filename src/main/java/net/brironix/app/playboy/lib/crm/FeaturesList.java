package net.brironix.app.playboy.lib.crm;

/**
 * The features a product can ship. FEATURE_CLASS[i] holds the asset folder that switches feature i
 * on and the PBFeature class that draws it, in ModifyManifest's order; FEATURE_NAME gives the asset
 * folder for each CommResManager.SW_* id.
 */
public class FeaturesList {

	/**
	 * PlayBoyActivity creates the class of each entry whose folder is in the assets and skips any
	 * class that fails to load. Order matters only among equal layers, because the stable sort by
	 * layer keeps it.
	 */
	public static final String[][] FEATURE_CLASS = new String[][] {
		/*0*/ {"virtualgirl", "pb.netm.screensaver.features.virtualgirl.VirtualGirl"},
		/*1*/ {"background", "pb.netm.screensaver.features.background.Background"},
		/*2*/ {"banner", "pb.netm.screensaver.features.banner.Banner"},
		/*3*/ {"calendar", "pb.netm.screensaver.features.calendar.Calendar"},
		/*4*/ {"digitalclock", "pb.netm.screensaver.features.digitalclock.DigitalClock"},
		/*5*/ {"wallclock", "pb.netm.screensaver.features.wallclock.WallClock"},
		/*6*/ {"gallery", "pb.netm.screensaver.features.gallery.Gallery"},
		/*7*/ {"video", "pb.netm.screensaver.features.video.Video"},
		/*8*/ {"animation", "pb.netm.screensaver.features.animation.Animation"},
		/*9*/ {"socialnetwork", "pb.netm.screensaver.features.socialnetwork.SocialNetwork"},
		/*10*/ {"fireworks", "pb.netm.screensaver.features.fireworks.Fireworks"},
		/*11*/ {"dateformat", "pb.netm.screensaver.features.dateformat.DateFormat"},
		/*12*/ {"adwhirl", "pb.netm.screensaver.features.adwhirl.Adwhirl"},
		/*13*/ {"htmlbackground", "pb.netm.screensaver.features.htmlbackground.HtmlBackground"},
		/*14*/ {"rss", "pb.netm.screensaver.features.rss.Rss"},
	};

	/**
	 * The entries follow the order of the SW_* ids noted beside them; an id and its entry must
	 * stay at the same position.
	 */
	public static final String[] FEATURE_NAME = new String[] {
		/*SW_DIGITAL_CLOCK*/ "digitalclock",
		/*SW_WALL_CLOCK*/ "wallclock",
		/*SW_GALLERY*/ "gallery",
		/*SW_VIDEO*/ "video",
		/*SW_CALENDAR*/ "calendar",
		/*SW_AD_ADWHIRL*/ "adwhirl",
		/*SW_AD_BANNER*/ "banner",
		/*SW_FIREWORKS*/ "fireworks",
		/*SW_SANTA_ANIMATION*/ "animation",
		/*SW_DATE_FORMAT*/ "dateformat",
		/*SW_FACEBOOK*/ "facebook",
		/*SW_TWITTER*/ "twitter",
		/*SW_BACKGROUND*/ "background",
		/*SW_PHOTOFRAME*/ "photoframe",
		/*SW_VIRTUALGIRL*/ "virtualgirl",
	};
}
