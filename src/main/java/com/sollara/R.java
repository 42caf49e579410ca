package com.sollara;

/**
 * This is an auto-generated file.
 */
public final class R {

	public final static class layout {
		public static final int splash = 2130968666;

	}

	public final static class id {
		public static final int icon = 2131689562;
		public static final int linear = 2131689776;
		public static final int linear2 = 2131689778;
		public static final int linear3 = 2131689779;
		public static final int progressBar1 = 2131689781;
		public static final int textView1 = 2131689780;
		public static final int name = 2131689777;
	}

	public final static class string {

		public static final int shareThisAppTitle = 2131230853;
		public static final int loading = 2131230806;

		public static final int updateAppTitle = 2131230867;
		public static final int updateAppButtonOk = 2131230866;
		public static final int updateAppButtonCancel = 2131230865;

		public static final int gotoGooglePlayCancel = 2131230797;
		public static final int gotoGooglePlayOK = 2131230798;

		public static final int rate = 2131230840;
		public static final int rateNo = 2131230843;
		public static final int rateLater = 2131230841;
		public static final int rateYes = 2131230846;
		public static final int rateTitle = 2131230845;
		public static final int rateMessage = 2131230842;
		public static final int rateText = 2131230844;

		public static final int shareMessage = 2131230851;
		public static final int shareThisApp = 2131230852;

		public static final int moreTitle = 2131230811;
		public static final int moreMessage = 2131230810;
		public static final int marketTitle = 2131230809;
		public static final int marketMessage = 2131230808;

		public static final int lang = 2131230802;

	}
}
