package com.selrotra;

public final class R {
    public static final class attr {
    }
    public static final class color {
        public static final int blue=0x7f040001;
        public static final int whrit=0x7f040000;
    }
    public static final class drawable {
        public static final int background=0x7f020000;
        public static final int bottom1=0x7f020001;
        public static final int bottom11=0x7f020002;
        public static final int bottom2=0x7f020003;
        public static final int bottom21=0x7f020004;
        public static final int bottom3=0x7f020005;
        public static final int bottom31=0x7f020006;
        public static final int h1=0x7f020007;
        public static final int h2=0x7f020008;
        public static final int h3=0x7f020009;
        public static final int h4=0x7f02000a;
        public static final int h5=0x7f02000b;
        public static final int h6=0x7f02000c;
        public static final int h7=0x7f02000d;
        public static final int icon=0x7f02000e;
        public static final int menubg=0x7f02000f;
        public static final int talkfm=0x7f020010;
        public static final int talkphone=0x7f020011;
        public static final int talktalk=0x7f020012;
        public static final int title=0x7f020013;
        public static final int title1=0x7f020014;
        public static final int title11=0x7f020015;
        public static final int title2=0x7f020016;
        public static final int title21=0x7f020017;
        public static final int title3=0x7f020018;
        public static final int title31=0x7f020019;
        public static final int title4=0x7f02001a;
        public static final int title41=0x7f02001b;
        public static final int titleshow2=0x7f02001c;
        public static final int titleshow3=0x7f02001d;
        public static final int welcome=0x7f02001e;
    }
    public static final class id {
        public static final int bddh=0x7f070018;
        public static final int bottomselect1=0x7f07000a;
        public static final int bottomselect2=0x7f07000b;
        public static final int bottomselect3=0x7f07000c;
        public static final int fwdh=0x7f070019;
        public static final int hdjl=0x7f070011;
        public static final int jtyst=0x7f070012;
        public static final int lxdh=0x7f07001a;
        public static final int main_content=0x7f070000;
        public static final int main_tab=0x7f070009;
        public static final int main_tab_banner=0x7f070001;
        public static final int main_tab_container=0x7f07000d;
        public static final int rjsm=0x7f070017;
        public static final int scgzcx=0x7f070013;
        public static final int sina=0x7f070015;
        public static final int titleselect=0x7f070002;
        public static final int titleselect1=0x7f070003;
        public static final int titleselect2=0x7f070004;
        public static final int titleselect3=0x7f070005;
        public static final int titleselect4=0x7f070006;
        public static final int titleshow2=0x7f070007;
        public static final int titleshow3=0x7f070008;
        public static final int tx=0x7f070016;
        public static final int wap=0x7f070014;
        public static final int wvtitle1=0x7f07000e;
        public static final int wvtitle2=0x7f07000f;
        public static final int wvtitle3=0x7f070010;
    }
    public static final class layout {
        public static final int main=0x7f030000;
        public static final int welcome=0x7f030001;
    }
    public static final class string {
        public static final int app_name=0x7f050001;
        public static final int hello=0x7f050000;
    }
    public static final class style {
        public static final int tab_style=0x7f060000;
    }
}
