/*
 * Holds the integer ids of the app's raw resources, one public static final int per raw file, for
 * code elsewhere to use wherever a raw resource id is taken. Every id has the upper half 0x7F0F.
 * The lower half counts up by one from 0x0000 in the alphabetical order of the field names, so the
 * 201 constants run from 0x7F0F0000 to 0x7F0F00C8. Most names belong to groups with alarm, off and
 * snooze variants numbered from 01. Single names and sets with the prefixes energy_sound,
 * morning_sound and normal_sound sit among those groups. The class holds no state and no methods
 * beyond a private constructor.
 */
package me.alvanor.loudalarmclock;

/**
 * Declared final with only static constants, so callers read the fields directly and never hold an
 * instance.
 */
public final class R$raw {
	/**
	 * Each field is a compile-time constant, so javac copies its value into every class that reads
	 * it. A changed value here only reaches code that is recompiled against it.
	 */
	public static final int alarm = 0x7F0F0000;
	public static final int alarm_buzzer = 0x7F0F0001;
	public static final int annoying_sound = 0x7F0F0002;
	public static final int black_board_nails = 0x7F0F0003;
	/**
	 * Each group keeps the order alarm, off, snooze. Within a kind, the two-digit suffix makes
	 * string order match numeric order, so _10 follows _09 and the ids of one kind stay
	 * contiguous. For this group the alarm id is 0x7F0F0003 plus the suffix: _01 gives 0x0004 and
	 * _03 gives 0x0006.
	 */
	public static final int bond_alarm_01 = 0x7F0F0004;
	public static final int bond_alarm_02 = 0x7F0F0005;
	public static final int bond_alarm_03 = 0x7F0F0006;
	public static final int bond_off_01 = 0x7F0F0007;
	public static final int bond_off_02 = 0x7F0F0008;
	/**
	 * Snooze ids here are 0x7F0F0008 plus the suffix, for suffixes 1 to 12, so _12 gives 0x0008 +
	 * 12 = 0x0014. Code that picks a variant by index needs this group's count of 12, because
	 * counts differ from group to group.
	 */
	public static final int bond_snooze_01 = 0x7F0F0009;
	public static final int bond_snooze_02 = 0x7F0F000A;
	public static final int bond_snooze_03 = 0x7F0F000B;
	public static final int bond_snooze_04 = 0x7F0F000C;
	public static final int bond_snooze_05 = 0x7F0F000D;
	public static final int bond_snooze_06 = 0x7F0F000E;
	public static final int bond_snooze_07 = 0x7F0F000F;
	public static final int bond_snooze_08 = 0x7F0F0010;
	public static final int bond_snooze_09 = 0x7F0F0011;
	public static final int bond_snooze_10 = 0x7F0F0012;
	public static final int bond_snooze_11 = 0x7F0F0013;
	public static final int bond_snooze_12 = 0x7F0F0014;
	/**
	 * Names outside any group, such as this one, fall between the groups only by alphabetical
	 * placement. Nothing in the values marks them as a separate kind.
	 */
	public static final int buzz = 0x7F0F0015;
	public static final int car_alarm = 0x7F0F0016;
	/**
	 * The eight names with this prefix take 0x0017 through 0x001E, one after another.
	 */
	public static final int energy_sound_day_with_style = 0x7F0F0017;
	public static final int energy_sound_energetic_morning = 0x7F0F0018;
	public static final int energy_sound_getting_ready = 0x7F0F0019;
	public static final int energy_sound_getting_up = 0x7F0F001A;
	public static final int energy_sound_good_morning = 0x7F0F001B;
	public static final int energy_sound_greeting_the_day = 0x7F0F001C;
	public static final int energy_sound_morning_swing = 0x7F0F001D;
	public static final int energy_sound_no_time_to_lose = 0x7F0F001E;
	public static final int evacuation = 0x7F0F001F;
	public static final int fire_alarm = 0x7F0F0020;
	/**
	 * This group has ten alarm variants, against three in the previous group. Across all groups
	 * here, per-kind counts range from three to ten for alarm, two or three for off, and three to
	 * nineteen for snooze.
	 */
	public static final int hermione_alarm_01 = 0x7F0F0021;
	public static final int hermione_alarm_02 = 0x7F0F0022;
	public static final int hermione_alarm_03 = 0x7F0F0023;
	public static final int hermione_alarm_04 = 0x7F0F0024;
	public static final int hermione_alarm_05 = 0x7F0F0025;
	public static final int hermione_alarm_06 = 0x7F0F0026;
	public static final int hermione_alarm_07 = 0x7F0F0027;
	public static final int hermione_alarm_08 = 0x7F0F0028;
	public static final int hermione_alarm_09 = 0x7F0F0029;
	public static final int hermione_alarm_10 = 0x7F0F002A;
	public static final int hermione_off_01 = 0x7F0F002B;
	public static final int hermione_off_02 = 0x7F0F002C;
	public static final int hermione_off_03 = 0x7F0F002D;
	public static final int hermione_snooze_01 = 0x7F0F002E;
	public static final int hermione_snooze_02 = 0x7F0F002F;
	public static final int hermione_snooze_03 = 0x7F0F0030;
	public static final int hermione_snooze_04 = 0x7F0F0031;
	public static final int hermione_snooze_05 = 0x7F0F0032;
	public static final int hermione_snooze_06 = 0x7F0F0033;
	public static final int hermione_snooze_07 = 0x7F0F0034;
	public static final int hermione_snooze_08 = 0x7F0F0035;
	public static final int honey_badger_alarm_01 = 0x7F0F0036;
	public static final int honey_badger_alarm_02 = 0x7F0F0037;
	public static final int honey_badger_alarm_03 = 0x7F0F0038;
	public static final int honey_badger_alarm_04 = 0x7F0F0039;
	public static final int honey_badger_alarm_05 = 0x7F0F003A;
	public static final int honey_badger_off_01 = 0x7F0F003B;
	public static final int honey_badger_off_02 = 0x7F0F003C;
	public static final int honey_badger_snooze_01 = 0x7F0F003D;
	public static final int honey_badger_snooze_02 = 0x7F0F003E;
	public static final int honey_badger_snooze_03 = 0x7F0F003F;
	public static final int honey_badger_snooze_04 = 0x7F0F0040;
	public static final int honey_badger_snooze_05 = 0x7F0F0041;
	public static final int honey_badger_snooze_06 = 0x7F0F0042;
	public static final int honey_badger_snooze_07 = 0x7F0F0043;
	public static final int honey_badger_snooze_08 = 0x7F0F0044;
	public static final int honey_badger_snooze_09 = 0x7F0F0045;
	public static final int honey_badger_snooze_10 = 0x7F0F0046;
	public static final int honey_badger_snooze_11 = 0x7F0F0047;
	public static final int librarian_alarm_01 = 0x7F0F0048;
	public static final int librarian_alarm_02 = 0x7F0F0049;
	public static final int librarian_alarm_03 = 0x7F0F004A;
	public static final int librarian_alarm_04 = 0x7F0F004B;
	public static final int librarian_alarm_05 = 0x7F0F004C;
	public static final int librarian_off_01 = 0x7F0F004D;
	public static final int librarian_off_02 = 0x7F0F004E;
	public static final int librarian_off_03 = 0x7F0F004F;
	/**
	 * This is the largest snooze set, with 19 entries from 0x0050 to 0x0062. Each id is 0x7F0F004F
	 * plus the suffix, so _19 gives 0x004F + 0x13 = 0x0062.
	 */
	public static final int librarian_snooze_01 = 0x7F0F0050;
	public static final int librarian_snooze_02 = 0x7F0F0051;
	public static final int librarian_snooze_03 = 0x7F0F0052;
	public static final int librarian_snooze_04 = 0x7F0F0053;
	public static final int librarian_snooze_05 = 0x7F0F0054;
	public static final int librarian_snooze_06 = 0x7F0F0055;
	public static final int librarian_snooze_07 = 0x7F0F0056;
	public static final int librarian_snooze_08 = 0x7F0F0057;
	public static final int librarian_snooze_09 = 0x7F0F0058;
	public static final int librarian_snooze_10 = 0x7F0F0059;
	public static final int librarian_snooze_11 = 0x7F0F005A;
	public static final int librarian_snooze_12 = 0x7F0F005B;
	public static final int librarian_snooze_13 = 0x7F0F005C;
	public static final int librarian_snooze_14 = 0x7F0F005D;
	public static final int librarian_snooze_15 = 0x7F0F005E;
	public static final int librarian_snooze_16 = 0x7F0F005F;
	public static final int librarian_snooze_17 = 0x7F0F0060;
	public static final int librarian_snooze_18 = 0x7F0F0061;
	public static final int librarian_snooze_19 = 0x7F0F0062;
	/**
	 * The prefix "morning_sound" sorts before "most_annoying_sound" because r precedes s. That is
	 * why the seven names with this prefix take 0x0063 to 0x0069 and the next single name lands at
	 * 0x006A.
	 */
	public static final int morning_sound_amazona_sunrise = 0x7F0F0063;
	public static final int morning_sound_just_relax = 0x7F0F0064;
	public static final int morning_sound_lost_in_time = 0x7F0F0065;
	public static final int morning_sound_majestic_day = 0x7F0F0066;
	public static final int morning_sound_mermaids_call = 0x7F0F0067;
	public static final int morning_sound_morning_birds = 0x7F0F0068;
	public static final int morning_sound_somewhere_to_go = 0x7F0F0069;
	public static final int most_annoying_sound = 0x7F0F006A;
	public static final int normal_sound_harp = 0x7F0F006B;
	public static final int normal_sound_marimba_remix = 0x7F0F006C;
	/**
	 * A name that is another name plus a suffix sorts right after it. So this entry takes 0x006D,
	 * directly after its shorter twin at 0x006C.
	 */
	public static final int normal_sound_marimba_remix2 = 0x7F0F006D;
	public static final int normal_sound_nokia_trance = 0x7F0F006E;
	public static final int normal_sound_piano = 0x7F0F006F;
	public static final int normal_sound_strum = 0x7F0F0070;
	public static final int normal_sound_tic_toc_clock = 0x7F0F0071;
	public static final int obama_alarm_01 = 0x7F0F0072;
	public static final int obama_alarm_02 = 0x7F0F0073;
	public static final int obama_alarm_03 = 0x7F0F0074;
	public static final int obama_off_01 = 0x7F0F0075;
	public static final int obama_off_02 = 0x7F0F0076;
	public static final int obama_snooze_01 = 0x7F0F0077;
	public static final int obama_snooze_02 = 0x7F0F0078;
	public static final int obama_snooze_03 = 0x7F0F0079;
	public static final int obama_snooze_04 = 0x7F0F007A;
	public static final int obama_snooze_05 = 0x7F0F007B;
	public static final int obama_snooze_06 = 0x7F0F007C;
	public static final int obama_snooze_07 = 0x7F0F007D;
	public static final int obama_snooze_08 = 0x7F0F007E;
	public static final int obama_snooze_09 = 0x7F0F007F;
	public static final int obama_snooze_10 = 0x7F0F0080;
	public static final int obama_snooze_11 = 0x7F0F0081;
	/**
	 * This name breaks the pattern of the entries around it, yet it still takes its place in the
	 * same sequence at 0x0082. It sits between a group ending at 0x0081 and the next name at
	 * 0x0083.
	 */
	public static final int omsdk_v_1_0 = 0x7F0F0082;
	public static final int police_siren = 0x7F0F0083;
	public static final int record_start = 0x7F0F0084;
	public static final int record_stop = 0x7F0F0085;
	/**
	 * This group has nine alarm variants but only three snooze ones, at 0x0092 to 0x0094.
	 */
	public static final int rick_alarm_01 = 0x7F0F0086;
	public static final int rick_alarm_02 = 0x7F0F0087;
	public static final int rick_alarm_03 = 0x7F0F0088;
	public static final int rick_alarm_04 = 0x7F0F0089;
	public static final int rick_alarm_05 = 0x7F0F008A;
	public static final int rick_alarm_06 = 0x7F0F008B;
	public static final int rick_alarm_07 = 0x7F0F008C;
	public static final int rick_alarm_08 = 0x7F0F008D;
	public static final int rick_alarm_09 = 0x7F0F008E;
	public static final int rick_off_01 = 0x7F0F008F;
	public static final int rick_off_02 = 0x7F0F0090;
	public static final int rick_off_03 = 0x7F0F0091;
	public static final int rick_snooze_01 = 0x7F0F0092;
	public static final int rick_snooze_02 = 0x7F0F0093;
	public static final int rick_snooze_03 = 0x7F0F0094;
	public static final int ring_weac_alarm_clock_default = 0x7F0F0095;
	public static final int scan = 0x7F0F0096;
	public static final int siren = 0x7F0F0097;
	public static final int stewie_alarm_01 = 0x7F0F0098;
	public static final int stewie_alarm_02 = 0x7F0F0099;
	public static final int stewie_alarm_03 = 0x7F0F009A;
	public static final int stewie_alarm_04 = 0x7F0F009B;
	public static final int stewie_alarm_05 = 0x7F0F009C;
	public static final int stewie_off_01 = 0x7F0F009D;
	public static final int stewie_off_02 = 0x7F0F009E;
	public static final int stewie_snooze_01 = 0x7F0F009F;
	public static final int stewie_snooze_02 = 0x7F0F00A0;
	public static final int stewie_snooze_03 = 0x7F0F00A1;
	public static final int stewie_snooze_04 = 0x7F0F00A2;
	public static final int stewie_snooze_05 = 0x7F0F00A3;
	public static final int stewie_snooze_06 = 0x7F0F00A4;
	public static final int stewie_snooze_07 = 0x7F0F00A5;
	public static final int stewie_snooze_08 = 0x7F0F00A6;
	public static final int stewie_snooze_09 = 0x7F0F00A7;
	public static final int stewie_snooze_10 = 0x7F0F00A8;
	/**
	 * With ten alarm variants at 0x00A9 to 0x00B2, this group's off ids start at 0x00B3, right
	 * after them.
	 */
	public static final int vader_alarm_01 = 0x7F0F00A9;
	public static final int vader_alarm_02 = 0x7F0F00AA;
	public static final int vader_alarm_03 = 0x7F0F00AB;
	public static final int vader_alarm_04 = 0x7F0F00AC;
	public static final int vader_alarm_05 = 0x7F0F00AD;
	public static final int vader_alarm_06 = 0x7F0F00AE;
	public static final int vader_alarm_07 = 0x7F0F00AF;
	public static final int vader_alarm_08 = 0x7F0F00B0;
	public static final int vader_alarm_09 = 0x7F0F00B1;
	public static final int vader_alarm_10 = 0x7F0F00B2;
	public static final int vader_off_01 = 0x7F0F00B3;
	public static final int vader_off_02 = 0x7F0F00B4;
	public static final int vader_off_03 = 0x7F0F00B5;
	public static final int vader_snooze_01 = 0x7F0F00B6;
	public static final int vader_snooze_02 = 0x7F0F00B7;
	public static final int vader_snooze_03 = 0x7F0F00B8;
	public static final int vader_snooze_04 = 0x7F0F00B9;
	/**
	 * The last group runs from 0x00BA to 0x00C8 and closes the sequence.
	 */
	public static final int yoda_alarm_01 = 0x7F0F00BA;
	public static final int yoda_alarm_02 = 0x7F0F00BB;
	public static final int yoda_alarm_03 = 0x7F0F00BC;
	public static final int yoda_alarm_04 = 0x7F0F00BD;
	public static final int yoda_alarm_05 = 0x7F0F00BE;
	public static final int yoda_alarm_06 = 0x7F0F00BF;
	public static final int yoda_alarm_07 = 0x7F0F00C0;
	public static final int yoda_alarm_08 = 0x7F0F00C1;
	public static final int yoda_alarm_09 = 0x7F0F00C2;
	public static final int yoda_off_01 = 0x7F0F00C3;
	public static final int yoda_off_02 = 0x7F0F00C4;
	public static final int yoda_off_03 = 0x7F0F00C5;
	/**
	 * This is the final constant. 0x00C8 is 200, so with numbering from 0x0000 the class holds 201
	 * ids with no gaps.
	 */
	public static final int yoda_snooze_01 = 0x7F0F00C6;
	public static final int yoda_snooze_02 = 0x7F0F00C7;
	public static final int yoda_snooze_03 = 0x7F0F00C8;

	/**
	 * The private constructor blocks instantiation from outside the class, so the type serves only
	 * as a namespace for the constants.
	 */
	private R$raw() {}
}
