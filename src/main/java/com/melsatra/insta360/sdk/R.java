package com.melsatra.insta360.sdk;

public final class R {

	public static final class layout {

		public static final int player_layout = 2130903225;
		public static final int mediacontroller = 2130903214;

	}

	public static final class id {

		public static final int RENDER_CONTINUOUS = 2131492875;
		public static final int RENDER_WHEN_DIRTY = 2131492876;
		public static final int multisample = 2131492874;
		public static final int coverage = 2131492873;
		public static final int surfaceView = 2131493824;
		public static final int layout_container = 2131493825;
		public static final int pauseBtn = 2131493811;

	}

	public static final class raw {

		public static final int minimal_vertex_shader = 2131034123;
		public static final int copy_fragment_shader = 2131034119;
		public static final int black = 2131034114;
		public static final int simple_vertex_shader = 2131034127;
		public static final int fog_fragment_shader = 2131034120;
		public static final int sepia_fragment_shader = 2131034126;
		public static final int ad = 2131034112;
		public static final int adv = 2131034113;
		public static final int blend_add_fragment_shader = 2131034115;
		public static final int blend_screen_fragment_shader = 2131034116;
		public static final int blur_fragment_shader = 2131034117;
		public static final int grey_scale_fragment_shader = 2131034121;
		public static final int vignette_fragment_shader = 2131034135;
		public static final int stitch_3d_image_fragment_shader = 2131034128;
		public static final int stitch_plane_video_fragment_shader = 2131034132;
		public static final int stitch_plane_vertex_shader = 2131034131;
		public static final int color_threshold_shader = 2131034118;
		public static final int stitch_plane_image_fragment_shader = 2131034130;
		public static final int logo2 = 2131034122;
        public static final int stitch_sphere_video_fragment_shader = 2131034134;
        public static final int stitch_sphere_image_fragment_shader = 2131034133;
        public static final int stitch_3d_video_fragment_shader = 2131034129;

	}

	public static final class attr {

		public static final int bitsDepth = 2130771972;
		public static final int renderMode = 2130771979;
		public static final int bitsRed = 2130771974;
		public static final int bitsBlue = 2130771971;
		public static final int multiSampleCount = 2130771978;
		public static final int frameRate = 2130771976;
		public static final int bitsAlpha = 2130771970;
		public static final int bitsGreen = 2130771973;
		public static final int antiAliasingType = 2130771969;
		public static final int isTransparent = 2130771977;

	}

	public static final class string {

		public static final int app_name = 2131099649;

	}

	public static final class styleable {

		public static final int RajawaliSurfaceView[] = new int[] {
            com.melsatra.insta360.sdk.R.attr.antiAliasingType,
            com.melsatra.insta360.sdk.R.attr.bitsAlpha, com.melsatra.insta360.sdk.R.attr.bitsBlue,
            com.melsatra.insta360.sdk.R.attr.bitsDepth, com.melsatra.insta360.sdk.R.attr.bitsGreen,
            com.melsatra.insta360.sdk.R.attr.bitsRed, com.melsatra.insta360.sdk.R.attr.frameRate,
            com.melsatra.insta360.sdk.R.attr.isTransparent, com.melsatra.insta360.sdk.R.attr.multiSampleCount,
            com.melsatra.insta360.sdk.R.attr.renderMode
        };
		public static final int RajawaliSurfaceView_frameRate = 6;
		public static final int RajawaliSurfaceView_bitsRed = 5;
		public static final int RajawaliSurfaceView_antiAliasingType = 0;
		public static final int RajawaliSurfaceView_renderMode = 9;
		public static final int RajawaliSurfaceView_bitsBlue = 2;
		public static final int RajawaliSurfaceView_isTransparent = 7;
		public static final int RajawaliSurfaceView_bitsAlpha = 1;
		public static final int RajawaliSurfaceView_multiSampleCount = 8;
		public static final int RajawaliSurfaceView_bitsDepth = 3;
		public static final int RajawaliSurfaceView_bitsGreen = 4;


		public static final int RajawaliTextureView[] = new int[] {
            com.melsatra.insta360.sdk.R.attr.antiAliasingType,
            com.melsatra.insta360.sdk.R.attr.bitsAlpha, com.melsatra.insta360.sdk.R.attr.bitsBlue,
            com.melsatra.insta360.sdk.R.attr.bitsDepth, com.melsatra.insta360.sdk.R.attr.bitsGreen,
            com.melsatra.insta360.sdk.R.attr.bitsRed, com.melsatra.insta360.sdk.R.attr.frameRate,
            com.melsatra.insta360.sdk.R.attr.multiSampleCount, com.melsatra.insta360.sdk.R.attr.renderMode
        };
        public static final int RajawaliTextureView_renderMode = 8;
        public static final int RajawaliTextureView_bitsGreen = 4;
		public static final int RajawaliTextureView_frameRate = 6;
		public static final int RajawaliTextureView_multiSampleCount = 7;
		public static final int RajawaliTextureView_bitsDepth = 3;
		public static final int RajawaliTextureView_bitsBlue = 2;
		public static final int RajawaliTextureView_bitsRed = 5;
		public static final int RajawaliTextureView_antiAliasingType = 0;
		public static final int RajawaliTextureView_bitsAlpha = 1;

	}

}
