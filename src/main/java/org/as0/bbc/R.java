package org.as0.bbc;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int ic_launcher=0x7f020000;
    }
    public static final class id {
        public static final int Button01=0x7f060001;
        public static final int Button02=0x7f060002;
        public static final int CheckBox01=0x7f060007;
        public static final int Colorwheel=0x7f060000;
        public static final int CurrentDir=0x7f060004;
        public static final int SaveName=0x7f060008;
        public static final int TextView01=0x7f060005;
        public static final int TextView02=0x7f060006;
        public static final int about=0x7f060015;
        public static final int autoscale=0x7f060011;
        public static final int autoscale_aa=0x7f060012;
        public static final int bottom_control_bar=0x7f060003;
        public static final int layerscale=0x7f06000f;
        public static final int layerscale_aa=0x7f060010;
        public static final int left_text=0x7f06000c;
        public static final int options=0x7f060014;
        public static final int reqlist=0x7f06000a;
        public static final int reqlistmsg=0x7f060009;
        public static final int reqstringmsg=0x7f06000d;
        public static final int reqtext=0x7f06000e;
        public static final int top_control_bar=0x7f06000b;
        public static final int windowed=0x7f060013;
    }
    public static final class layout {
        public static final int colorrequest=0x7f030000;
        public static final int filerequest=0x7f030001;
        public static final int filerequest_row=0x7f030002;
        public static final int filerequest_rowmulti=0x7f030003;
        public static final int filerequest_savemode=0x7f030004;
        public static final int filerequest_std=0x7f030005;
        public static final int listrequest=0x7f030006;
        public static final int menu=0x7f030007;
        public static final int stringrequest=0x7f030008;
    }
    public static final class menu {
        public static final int optionsmenu=0x7f050000;
        public static final int optionsmenu2=0x7f050001;
    }
    public static final class string {
        public static final int app_name=0x7f040000;
    }
}
