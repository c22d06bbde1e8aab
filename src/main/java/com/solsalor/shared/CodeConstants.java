/*
 * Defines numeric codes as constants. Each code packs a category into bits 16 to 23, so ANDing a
 * code with CATEGORY_MASK (0xFF0000) gives the matching CATEGORY_ value, and the low byte holds
 * the two hex digits that follow the category in the name, e.g. CODE_01_02 = 65538 = 0x010002.
 * Some codes also set bits above bit 23 or in bits 8 to 15; the mask drops both, so a category
 * test still works for them. The CATEGORY_ and CODE_FF_ fields are primitive int compile-time
 * constants, while the per-category codes are boxed Integer, which changes how they can be
 * compared and used.
 */
package com.solsalor.shared;

/**
 * Every field of an interface is implicitly public, static and final, so a class that implements
 * this interface, or an interface that extends it, can use these names unqualified along with
 * those of SharedConstants; a field here with the same name as one in SharedConstants hides it
 * when reached through this interface.
 */
public interface CodeConstants extends 
	SharedConstants
{

	// Selects the category bits of a code
	public final static int CATEGORY_MASK = 16711680;
	/**
	 * Category values set only bits 16 to 23: 458752 is 0x070000, so a code is in this category
	 * when (code & CATEGORY_MASK) == CATEGORY_07; for CODE_07_05 = 458757 = 0x070005 the mask
	 * leaves 0x070000. As int constant expressions these can be case labels in a switch on the
	 * masked value, and they are inlined into callers at compile time, so changing a value needs
	 * every using class recompiled.
	 */
	public final static int CATEGORY_07 = 458752;
	public final static int CATEGORY_02 = 131072;
	public final static int CATEGORY_03 = 196608;
	public final static int CATEGORY_05 = 327680;
	/**
	 * CODE_FF_01 is 285147137 = 0x10FF0001; masking it gives 0xFF0000, which equals CATEGORY_MASK
	 * itself, and bit 28 lies outside the mask. The FF codes run upward by one from 0x10FF0001 to
	 * 0x10FF0008; their spread among the category constants has no effect on their values.
	 */
	public final static int CODE_FF_01 = 285147137;
	public final static int CODE_FF_02 = 285147138;
	public final static int CODE_FF_03 = 285147139;
	public final static int CATEGORY_09 = 589824;
	public final static int CODE_FF_04 = 285147140;
	@Deprecated
	public final static int CODE_FF_05 = 285147141;
	public final static int CATEGORY_0A = 655360;
	public final static int CODE_FF_06 = 285147142;
	public final static int CODE_FF_07 = 285147143;
	public final static int CODE_FF_08 = 285147144;
	/**
	 * CATEGORY_01 is 65536 = 0x010000, the smallest category value here; the CODE_01_ values below
	 * mask to it, including those with high bits set such as 536936449 = 0x20010001.
	 */
	public final static int CATEGORY_01 = 65536;

	/**
	 * From here the fields are boxed Integer, not int. They are not constant expressions, so they
	 * cannot be case labels and are read at run time rather than inlined. Compare them with equals
	 * or by unboxing to int: == between two Integer objects tests identity, and every value here
	 * is above 127, outside the range Integer.valueOf must cache, so an equal value boxed
	 * elsewhere may be a different object.
	 */
	public final static Integer CODE_01_01 = 536936449;
	/**
	 * 65538 = 0x010002 is the plain layout, category byte 0x01 and low byte 0x02. CODE_01_01 above
	 * adds bit 29 (0x20010001) yet still masks to CATEGORY_01, so matching a whole code must use
	 * the full number, not the category plus the suffix.
	 */
	public final static Integer CODE_01_02 = 65538;
	public final static Integer CODE_01_03 = 65539;
	public final static Integer CODE_01_04 = 65540;
	public final static Integer CODE_01_05 = 65541;
	public final static Integer CODE_01_06 = 65542;
	public final static Integer CODE_01_07 = 65543;
	public final static Integer CODE_01_08 = 536936456;
	public final static Integer CODE_01_09 = 65545;
	/**
	 * 805371914 = 0x3001000A sets bits 28 and 29 above the category; masking gives 0x010000 =
	 * CATEGORY_01, and the low byte is 0x0A.
	 */
	public final static Integer CODE_01_0A = 805371914;
	public final static Integer CODE_01_0B = 65547;
	public final static Integer CODE_01_0C = 805371916;
	/**
	 * 1073807373 = 0x4001000D sets bit 30, the highest bit any value here uses. Bit 31 is clear in
	 * every code, so all values are positive and a signed comparison or sort keeps them in numeric
	 * order.
	 */
	public final static Integer CODE_01_0D = 1073807373;
	public final static Integer CODE_01_0E = 65550;
	public final static Integer CODE_01_0F = 65551;
	public final static Integer CODE_01_10 = 65552;
	public final static Integer CODE_01_11 = 65553;
	public final static Integer CODE_01_12 = 65554;
	public final static Integer CODE_01_13 = 65555;
	public final static Integer CODE_01_14 = 65556;
	public final static Integer CODE_01_15 = 65557;
	public final static Integer CODE_01_16 = 536936470;
	/**
	 * 66327 = 0x010317: besides category 0x01 and low byte 0x17 it sets bits 8 and 9 (0x300),
	 * which CATEGORY_MASK ignores; CODE_01_18 = 0x010318 does the same.
	 */
	public final static Integer CODE_01_17 = 66327;
	public final static Integer CODE_01_18 = 66328;
	public final static Integer CODE_01_19 = 65561;
	public final static Integer CODE_01_1A = 65562;
	public final static Integer CODE_01_1B = 536936475;
	public final static Integer CODE_01_1C = 536936476;
	public final static Integer CODE_01_1D = 65565;
	public final static Integer CODE_01_1E = 536936478;
	public final static Integer CODE_01_1F = 536936479;
	public final static Integer CODE_01_20 = 536936480;
	public final static Integer CODE_01_21 = 536936481;
	public final static Integer CODE_01_22 = 536936482;
	public final static Integer CODE_01_23 = 65571;
	public final static Integer CODE_01_24 = 65572;
	public final static Integer CODE_01_25 = 65573;
	public final static Integer CODE_01_26 = 65574;
	public final static Integer CODE_01_27 = 65575;
	public final static Integer CODE_01_28 = 65576;
	public final static Integer CODE_01_29 = 65577;
	public final static Integer CODE_01_2A = 536936490;
	public final static Integer CODE_01_30 = 65584;
	public final static Integer CODE_01_31 = 65585;
	/**
	 * 268501042 = 0x10010032 sets bit 28, the same high bit the FF codes carry, and still masks to
	 * CATEGORY_01.
	 */
	public final static Integer CODE_01_32 = 268501042;
	/**
	 * Category 0x02 starts here; 131073 = 0x020001 masks to CATEGORY_02 = 131072.
	 */
	public final static Integer CODE_02_01 = 131073;
	public final static Integer CODE_02_02 = 131074;
	public final static Integer CODE_02_03 = 131075;
	public final static Integer CODE_02_04 = 131076;
	public final static Integer CODE_03_01 = 196609;
	/**
	 * 197379 = 0x030303 and CODE_03_04 = 0x030304 set bits 8 and 9 between the category and the
	 * low byte; CODE_03_01 and CODE_03_05 keep those bits clear.
	 */
	public final static Integer CODE_03_03 = 197379;
	public final static Integer CODE_03_04 = 197380;
	public final static Integer CODE_03_05 = 196613;
	public final static Integer CODE_03_06 = 196614;
	/**
	 * 262145 = 0x040001 masks to 0x040000 = 262144.
	 */
	public final static Integer CODE_04_01 = 262145;
	public final static Integer CODE_05_01 = 327681;
	public final static Integer CODE_05_02 = 327682;
	public final static Integer CODE_05_03 = 327683;
	public final static Integer CODE_05_04 = 327684;
	public final static Integer CODE_05_05 = 327685;
	public final static Integer CODE_05_06 = 327686;
	public final static Integer CODE_05_07 = 327687;
	public final static Integer CODE_05_08 = 327688;
	public final static Integer CODE_05_09 = 327689;
	public final static Integer CODE_05_0A = 327690;
	public final static Integer CODE_05_0D = 327693;
	public final static Integer CODE_05_0F = 327695;
	public final static Integer CODE_05_10 = 327696;
	public final static Integer CODE_05_11 = 327697;
	public final static Integer CODE_05_12 = 327698;
	public final static Integer CODE_05_13 = 327699;
	/**
	 * 393217 = 0x060001, category byte 0x06 with low byte 0x01.
	 */
	public final static Integer CODE_06_01 = 393217;
	public final static Integer CODE_06_02 = 393218;
	/**
	 * The 07 codes use the plain layout, 458752 plus the hex suffix of the name, e.g. CODE_07_2B =
	 * 458752 + 0x2B = 458795 and CODE_07_88 = 458752 + 0x88 = 458888.
	 */
	public final static Integer CODE_07_01 = 458753;
	public final static Integer CODE_07_02 = 458754;
	public final static Integer CODE_07_03 = 458755;
	public final static Integer CODE_07_04 = 458756;
	public final static Integer CODE_07_05 = 458757;
	public final static Integer CODE_07_06 = 458758;
	public final static Integer CODE_07_07 = 458759;
	public final static Integer CODE_07_08 = 458760;
	public final static Integer CODE_07_09 = 458761;
	public final static Integer CODE_07_0A = 458762;
	public final static Integer CODE_07_0B = 458763;
	public final static Integer CODE_07_0C = 458764;
	public final static Integer CODE_07_0D = 458765;
	public final static Integer CODE_07_0E = 458766;
	public final static Integer CODE_07_0F = 458767;
	public final static Integer CODE_07_10 = 458768;
	public final static Integer CODE_07_11 = 458769;
	public final static Integer CODE_07_12 = 458770;
	public final static Integer CODE_07_13 = 458771;
	public final static Integer CODE_07_14 = 458772;
	public final static Integer CODE_07_15 = 458773;
	public final static Integer CODE_07_16 = 458774;
	public final static Integer CODE_07_17 = 458775;
	@Deprecated
	public final static Integer CODE_07_18 = 458776;
	public final static Integer CODE_07_19 = 458777;
	public final static Integer CODE_07_1A = 458778;
	public final static Integer CODE_07_1B = 458779;
	@Deprecated
	public final static Integer CODE_07_1C = 458780;
	@Deprecated
	public final static Integer CODE_07_1D = 458781;
	public final static Integer CODE_07_1E = 458782;
	public final static Integer CODE_07_1F = 458783;
	public final static Integer CODE_07_20 = 458784;
	public final static Integer CODE_07_21 = 458785;
	@Deprecated
	public final static Integer CODE_07_22 = 458786;
	public final static Integer CODE_07_23 = 458787;
	public final static Integer CODE_07_24 = 458788;
	public final static Integer CODE_07_25 = 458789;
	@Deprecated
	public final static Integer CODE_07_26 = 458790;
	public final static Integer CODE_07_27 = 458791;
	public final static Integer CODE_07_28 = 458792;
	public final static Integer CODE_07_29 = 458793;
	public final static Integer CODE_07_2A = 458794;
	public final static Integer CODE_07_2B = 458795;
	public final static Integer CODE_07_30 = 458800;
	public final static Integer CODE_07_31 = 458801;
	public final static Integer CODE_07_32 = 458802;
	public final static Integer CODE_07_33 = 458803;
	public final static Integer CODE_07_34 = 458804;
	public final static Integer CODE_07_35 = 458805;
	public final static Integer CODE_07_36 = 458806;
	public final static Integer CODE_07_37 = 458807;
	public final static Integer CODE_07_38 = 458808;
	public final static Integer CODE_07_39 = 458809;
	public final static Integer CODE_07_3A = 458810;
	public final static Integer CODE_07_3B = 458811;
	public final static Integer CODE_07_3C = 458812;
	public final static Integer CODE_07_3D = 458813;
	public final static Integer CODE_07_3E = 458814;
	public final static Integer CODE_07_3F = 458815;
	public final static Integer CODE_07_40 = 458816;
	public final static Integer CODE_07_41 = 458817;
	public final static Integer CODE_07_42 = 458818;
	public final static Integer CODE_07_43 = 458819;
	public final static Integer CODE_07_44 = 458820;
	public final static Integer CODE_07_45 = 458821;
	public final static Integer CODE_07_46 = 458822;
	public final static Integer CODE_07_47 = 458823;
	public final static Integer CODE_07_48 = 458824;
	@Deprecated
	public final static Integer CODE_07_49 = 458825;
	public final static Integer CODE_07_4A = 458826;
	public final static Integer CODE_07_4B = 458827;
	public final static Integer CODE_07_4C = 458828;
	public final static Integer CODE_07_4D = 458829;
	public final static Integer CODE_07_4E = 458830;
	public final static Integer CODE_07_4F = 458831;
	public final static Integer CODE_07_50 = 458832;
	public final static Integer CODE_07_51 = 458833;
	public final static Integer CODE_07_52 = 458834;
	public final static Integer CODE_07_53 = 458835;
	public final static Integer CODE_07_54 = 458836;
	public final static Integer CODE_07_55 = 458837;
	public final static Integer CODE_07_56 = 458838;
	@Deprecated
	public final static Integer CODE_07_57 = 458839;
	public final static Integer CODE_07_58 = 458840;
	public final static Integer CODE_07_59 = 458841;
	public final static Integer CODE_07_5A = 458842;
	public final static Integer CODE_07_5B = 458843;
	@Deprecated
	public final static Integer CODE_07_5C = 458844;
	public final static Integer CODE_07_5D = 458845;
	public final static Integer CODE_07_5E = 458846;
	public final static Integer CODE_07_5F = 458847;
	public final static Integer CODE_07_60 = 458848;
	public final static Integer CODE_07_61 = 458849;
	public final static Integer CODE_07_62 = 458850;
	public final static Integer CODE_07_63 = 458851;
	public final static Integer CODE_07_64 = 458852;
	public final static Integer CODE_07_65 = 458853;
	public final static Integer CODE_07_66 = 458854;
	public final static Integer CODE_07_67 = 458855;
	public final static Integer CODE_07_68 = 458856;
	public final static Integer CODE_07_69 = 458857;
	public final static Integer CODE_07_6A = 458858;
	public final static Integer CODE_07_6B = 458859;
	public final static Integer CODE_07_6C = 458860;
	public final static Integer CODE_07_6D = 458861;
	public final static Integer CODE_07_6E = 458862;
	public final static Integer CODE_07_6F = 458863;
	public final static Integer CODE_07_70 = 458864;
	public final static Integer CODE_07_71 = 458865;
	public final static Integer CODE_07_72 = 458866;
	public final static Integer CODE_07_73 = 458867;
	public final static Integer CODE_07_74 = 458868;
	public final static Integer CODE_07_75 = 458869;
	public final static Integer CODE_07_76 = 458870;
	public final static Integer CODE_07_77 = 458871;
	public final static Integer CODE_07_78 = 458872;
	public final static Integer CODE_07_79 = 458873;
	public final static Integer CODE_07_81 = 458881;
	public final static Integer CODE_07_82 = 458882;
	public final static Integer CODE_07_83 = 458883;
	public final static Integer CODE_07_84 = 458884;
	public final static Integer CODE_07_85 = 458885;
	public final static Integer CODE_07_86 = 458886;
	public final static Integer CODE_07_87 = 458887;
	public final static Integer CODE_07_88 = 458888;
	/**
	 * 590337 = 0x090201. CODE_09_01 through CODE_09_09 set bit 9 (0x200) and CODE_09_0A = 589834 =
	 * 0x09000A does not, so the numbers fall across that boundary: 590345 for 09_09, then 589834
	 * for 09_0A.
	 */
	public final static Integer CODE_09_01 = 590337;
	public final static Integer CODE_09_02 = 590338;
	public final static Integer CODE_09_03 = 590339;
	public final static Integer CODE_09_04 = 590340;
	public final static Integer CODE_09_05 = 590341;
	public final static Integer CODE_09_06 = 590342;
	public final static Integer CODE_09_07 = 590343;
	public final static Integer CODE_09_08 = 590344;
	public final static Integer CODE_09_09 = 590345;
	public final static Integer CODE_09_0A = 589834;
	public final static Integer CODE_09_0B = 589835;
	public final static Integer CODE_09_0C = 589836;
	public final static Integer CODE_09_0D = 589837;
	public final static Integer CODE_09_0E = 589838;
	public final static Integer CODE_09_0F = 589839;
	public final static Integer CODE_09_10 = 589840;
	/**
	 * 590097 = 0x090111; CODE_09_11 to CODE_09_15 set bit 8 (0x100) instead, and masking still
	 * gives CATEGORY_09 = 589824.
	 */
	public final static Integer CODE_09_11 = 590097;
	public final static Integer CODE_09_12 = 590098;
	public final static Integer CODE_09_13 = 590099;
	public final static Integer CODE_09_14 = 590100;
	public final static Integer CODE_09_15 = 590101;
	/**
	 * From here the category 0x09 values are plain, 589824 plus the suffix: 589846 = 0x090016, and
	 * CODE_09_86 = 589824 + 0x86 = 589958.
	 */
	public final static Integer CODE_09_16 = 589846;
	public final static Integer CODE_09_17 = 589847;
	public final static Integer CODE_09_18 = 589848;
	public final static Integer CODE_09_19 = 589849;
	public final static Integer CODE_09_1A = 589850;
	public final static Integer CODE_09_1B = 589851;
	public final static Integer CODE_09_20 = 589856;
	public final static Integer CODE_09_21 = 589857;
	public final static Integer CODE_09_22 = 589858;
	public final static Integer CODE_09_23 = 589859;
	public final static Integer CODE_09_24 = 589860;
	public final static Integer CODE_09_25 = 589861;
	public final static Integer CODE_09_26 = 589862;
	public final static Integer CODE_09_27 = 589863;
	public final static Integer CODE_09_28 = 589864;
	public final static Integer CODE_09_29 = 589865;
	public final static Integer CODE_09_2A = 589866;
	public final static Integer CODE_09_30 = 589872;
	public final static Integer CODE_09_31 = 589873;
	public final static Integer CODE_09_32 = 589874;
	public final static Integer CODE_09_33 = 589875;
	public final static Integer CODE_09_34 = 589876;
	public final static Integer CODE_09_35 = 589877;
	public final static Integer CODE_09_36 = 589878;
	public final static Integer CODE_09_37 = 589879;
	public final static Integer CODE_09_38 = 589880;
	public final static Integer CODE_09_39 = 589881;
	public final static Integer CODE_09_3A = 589882;
	public final static Integer CODE_09_41 = 589889;
	public final static Integer CODE_09_42 = 589890;
	public final static Integer CODE_09_43 = 589891;
	public final static Integer CODE_09_44 = 589892;
	public final static Integer CODE_09_45 = 589893;
	public final static Integer CODE_09_46 = 589894;
	public final static Integer CODE_09_47 = 589895;
	public final static Integer CODE_09_48 = 589896;
	public final static Integer CODE_09_49 = 589897;
	public final static Integer CODE_09_4A = 589898;
	public final static Integer CODE_09_4B = 589899;
	public final static Integer CODE_09_4C = 589900;
	public final static Integer CODE_09_4D = 589901;
	public final static Integer CODE_09_4E = 589902;
	public final static Integer CODE_09_4F = 589903;
	public final static Integer CODE_09_50 = 589904;
	public final static Integer CODE_09_51 = 589905;
	public final static Integer CODE_09_52 = 589906;
	public final static Integer CODE_09_53 = 589907;
	public final static Integer CODE_09_54 = 589908;
	public final static Integer CODE_09_55 = 589909;
	public final static Integer CODE_09_56 = 589910;
	public final static Integer CODE_09_57 = 589911;
	public final static Integer CODE_09_58 = 589912;
	public final static Integer CODE_09_59 = 589913;
	public final static Integer CODE_09_60 = 589920;
	public final static Integer CODE_09_61 = 589921;
	public final static Integer CODE_09_62 = 589922;
	public final static Integer CODE_09_63 = 589923;
	public final static Integer CODE_09_64 = 589924;
	public final static Integer CODE_09_65 = 589925;
	public final static Integer CODE_09_66 = 589926;
	public final static Integer CODE_09_67 = 589927;
	public final static Integer CODE_09_68 = 589928;
	public final static Integer CODE_09_69 = 589929;
	public final static Integer CODE_09_70 = 589936;
	public final static Integer CODE_09_71 = 589937;
	public final static Integer CODE_09_72 = 589938;
	public final static Integer CODE_09_73 = 589939;
	public final static Integer CODE_09_74 = 589940;
	public final static Integer CODE_09_75 = 589941;
	public final static Integer CODE_09_76 = 589942;
	public final static Integer CODE_09_77 = 589943;
	public final static Integer CODE_09_78 = 589944;
	public final static Integer CODE_09_79 = 589945;
	public final static Integer CODE_09_80 = 589952;
	public final static Integer CODE_09_81 = 589953;
	public final static Integer CODE_09_82 = 589954;
	public final static Integer CODE_09_83 = 589955;
	public final static Integer CODE_09_84 = 589956;
	public final static Integer CODE_09_85 = 589957;
	public final static Integer CODE_09_86 = 589958;
	/**
	 * Category 0x0A codes mask to CATEGORY_0A = 655360 = 0x0A0000; 655361 is 0x0A0001.
	 */
	public final static Integer CODE_0A_01 = 655361;
	public final static Integer CODE_0A_02 = 655362;
	public final static Integer CODE_0A_04 = 655364;
	public final static Integer CODE_0A_05 = 655365;
	public final static Integer CODE_0A_06 = 655366;
	public final static Integer CODE_0A_07 = 655367;
	public final static Integer CODE_0A_08 = 655368;
	public final static Integer CODE_0A_09 = 655369;
	public final static Integer CODE_0A_0A = 655370;
	public final static Integer CODE_0A_0B = 655371;
	public final static Integer CODE_0A_0C = 655372;
	public final static Integer CODE_0A_0D = 655373;
	public final static Integer CODE_0A_0E = 655374;
	public final static Integer CODE_0A_0F = 655375;
	public final static Integer CODE_0A_10 = 655376;
	public final static Integer CODE_0A_11 = 655377;
	public final static Integer CODE_0A_12 = 655378;
	public final static Integer CODE_0A_13 = 655379;
	public final static Integer CODE_0A_14 = 655380;
	public final static Integer CODE_0A_15 = 655381;
	public final static Integer CODE_0A_16 = 655382;
	@Deprecated
	public final static Integer CODE_0A_17 = 269090839;
	@Deprecated
	public final static Integer CODE_0A_18 = 269090840;
	public final static Integer CODE_0A_19 = 655385;
	@Deprecated
	public final static Integer CODE_0A_20 = 269090848;
	/**
	 * 656417 = 0x0A0421 sets bit 10 (0x400), as do CODE_0A_22, 0A_23 and 0A_33. CODE_0A_24 =
	 * 0x0A0524 sets bits 8 and 10, and CODE_0A_29 and 0A_30 (0x0A0829, 0x0A0830) set bit 11.
	 */
	public final static Integer CODE_0A_21 = 656417;
	@Deprecated
	public final static Integer CODE_0A_22 = 656418;
	public final static Integer CODE_0A_23 = 656419;
	@Deprecated
	public final static Integer CODE_0A_24 = 656676;
	public final static Integer CODE_0A_25 = 655397;
	public final static Integer CODE_0A_26 = 655398;
	public final static Integer CODE_0A_27 = 655399;
	public final static Integer CODE_0A_28 = 655400;
	public final static Integer CODE_0A_29 = 657449;
	public final static Integer CODE_0A_30 = 657456;
	public final static Integer CODE_0A_31 = 269090865;
	@Deprecated
	public final static Integer CODE_0A_32 = 655410;
	@Deprecated
	public final static Integer CODE_0A_33 = 656435;
	public final static Integer CODE_0A_34 = 655412;
	public final static Integer CODE_0A_35 = 655413;
	public final static Integer CODE_0A_36 = 655414;
	public final static Integer CODE_0A_37 = 655415;
	public final static Integer CODE_0A_38 = 655416;
	/**
	 * 269156353 = 0x100B0001: category byte 0x0B with bit 28 set, as in CODE_0B_02 and CODE_0B_20
	 * = 0x100B0020.
	 */
	public final static Integer CODE_0B_01 = 269156353;
	public final static Integer CODE_0B_02 = 269156354;
	/**
	 * 721155 = 0x0B0103 sets bit 8, while CODE_0B_0C to 0B_0E (0x0B020C to 0x0B020E) set bit 9;
	 * the other 0x0B codes nearby leave bits 8 to 15 clear.
	 */
	public final static Integer CODE_0B_03 = 721155;
	public final static Integer CODE_0B_05 = 720901;
	public final static Integer CODE_0B_06 = 720902;
	public final static Integer CODE_0B_07 = 720903;
	public final static Integer CODE_0B_08 = 720904;
	public final static Integer CODE_0B_09 = 720905;
	public final static Integer CODE_0B_0A = 720906;
	public final static Integer CODE_0B_0B = 720907;
	public final static Integer CODE_0B_0C = 721420;
	public final static Integer CODE_0B_0D = 721421;
	public final static Integer CODE_0B_0E = 721422;
	public final static Integer CODE_0B_0F = 720911;
	public final static Integer CODE_0B_10 = 720912;
	public final static Integer CODE_0B_11 = 720913;
	public final static Integer CODE_0B_12 = 720914;
	public final static Integer CODE_0B_13 = 720915;
	public final static Integer CODE_0B_14 = 720916;
	public final static Integer CODE_0B_15 = 720917;
	public final static Integer CODE_0B_16 = 720918;
	public final static Integer CODE_0B_17 = 720919;
	@Deprecated
	public final static Integer CODE_0B_18 = 720920;
	@Deprecated
	public final static Integer CODE_0B_19 = 720921;
	public final static Integer CODE_0B_20 = 269156384;
	public final static Integer CODE_0B_21 = 720929;
	public final static Integer CODE_0B_22 = 720930;
	@Deprecated
	public final static Integer CODE_0B_23 = 720931;
	public final static Integer CODE_0B_24 = 720932;
	public final static Integer CODE_0B_25 = 720933;
	public final static Integer CODE_0B_26 = 720934;
	public final static Integer CODE_0B_27 = 720935;
	public final static Integer CODE_0B_28 = 720936;
	public final static Integer CODE_0B_29 = 720937;
	public final static Integer CODE_0B_2A = 720938;
	public final static Integer CODE_0B_2B = 720939;
	public final static Integer CODE_0B_2C = 720940;
	public final static Integer CODE_0B_2D = 720941;
	public final static Integer CODE_0B_2E = 720942;
	public final static Integer CODE_0B_2F = 720943;
	public final static Integer CODE_0B_30 = 720944;
	public final static Integer CODE_0B_31 = 720945;
	public final static Integer CODE_0B_32 = 720946;
	public final static Integer CODE_0B_33 = 720947;
	public final static Integer CODE_0B_34 = 720948;
	public final static Integer CODE_0B_35 = 720949;
	public final static Integer CODE_0B_36 = 720950;
	public final static Integer CODE_0B_37 = 720951;
	public final static Integer CODE_0B_38 = 720952;
	/**
	 * 269221889 = 0x100C0001; CODE_0C_01 to 0C_04, 0C_12, 0C_14 and 0C_19 carry bit 28, and all of
	 * them mask to 0x0C0000 = 786432.
	 */
	public final static Integer CODE_0C_01 = 269221889;
	public final static Integer CODE_0C_02 = 269221890;
	public final static Integer CODE_0C_03 = 269221891;
	public final static Integer CODE_0C_04 = 269221892;
	public final static Integer CODE_0C_05 = 786437;
	public final static Integer CODE_0C_06 = 786438;
	public final static Integer CODE_0C_07 = 786439;
	public final static Integer CODE_0C_08 = 786440;
	public final static Integer CODE_0C_09 = 786441;
	public final static Integer CODE_0C_0A = 786442;
	public final static Integer CODE_0C_0B = 786443;
	public final static Integer CODE_0C_0C = 786444;
	/**
	 * 786957 = 0x0C020D and CODE_0C_0E = 0x0C020E set bit 9, while CODE_0C_0F = 786703 = 0x0C010F
	 * sets bit 8.
	 */
	public final static Integer CODE_0C_0D = 786957;
	public final static Integer CODE_0C_0E = 786958;
	public final static Integer CODE_0C_0F = 786703;
	public final static Integer CODE_0C_10 = 786448;
	@Deprecated
	public final static Integer CODE_0C_11 = 786449;
	public final static Integer CODE_0C_12 = 269221906;
	public final static Integer CODE_0C_13 = 786451;
	public final static Integer CODE_0C_14 = 269221908;
	public final static Integer CODE_0C_16 = 786454;
	public final static Integer CODE_0C_17 = 786455;
	public final static Integer CODE_0C_18 = 786456;
	public final static Integer CODE_0C_19 = 269221913;
	@Deprecated
	public final static Integer DEPRECATED_CODE_0C_20 = 269221920;
	public final static Integer CODE_0C_20 = 786464;
	public final static Integer CODE_0C_21 = 786465;
	public final static Integer CODE_0C_22 = 786466;
	public final static Integer CODE_0C_23 = 786467;
	public final static Integer CODE_0C_24 = 786468;
	public final static Integer CODE_0C_25 = 786469;
	public final static Integer CODE_0C_26 = 786470;
	public final static Integer CODE_0C_27 = 786471;
	/**
	 * 851969 = 0x0D0001, category byte 0x0D.
	 */
	public final static Integer CODE_0D_01 = 851969;
	public final static Integer CODE_0D_02 = 851970;
	public final static Integer CODE_0D_03 = 851971;
	public final static Integer CODE_0D_04 = 851972;
	public final static Integer CODE_0D_05 = 851973;
	public final static Integer CODE_0D_06 = 851974;
	/**
	 * 853511 = 0x0D0607 sets bits 9 and 10 (0x600), unlike CODE_0D_01 to 0D_06, whose values are
	 * 851968 plus the suffix.
	 */
	public final static Integer CODE_0D_07 = 853511;
	/**
	 * 917505 = 0x0E0001, category byte 0x0E.
	 */
	public final static Integer CODE_0E_01 = 917505;
	public final static Integer CODE_0E_02 = 917506;
	public final static Integer CODE_0F_01 = 983041;
	public final static Integer CODE_0F_02 = 983042;
	public final static Integer CODE_0F_03 = 983043;
	public final static Integer CODE_0F_04 = 983044;
	/**
	 * 983045 = 0x0F0005. Category 0x0F is the highest category byte among the Integer codes; only
	 * the int CODE_FF_ values, with category byte 0xFF, lie above it.
	 */
	public final static Integer CODE_0F_05 = 983045;
}
