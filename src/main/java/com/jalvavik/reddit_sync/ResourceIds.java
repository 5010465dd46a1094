/*
 * Holds fixed tables of integer attribute ids in int arrays, plus a set of arrays taken directly
 * from the package's generated R.styleable class. There is no logic: every field is a static final
 * int[] built once when the nested Styleable class is initialized, and readers pick values out by
 * position. Two ranges of value appear, one near 16842752 and a higher one near 2130968576, and
 * every numbered array lists its values in ascending order, so any lower-range values always come
 * first.
 */
package com.jalvavik.reddit_sync;

/**
 * Only a namespace: it declares no fields or methods of its own, and its sole member is the nested
 * Styleable class.
 */
public final class ResourceIds {

    /**
     * Loaded on first access to any field, which also loads R.styleable for the named arrays at
     * the end. A reader addresses these arrays by position, so inserting or removing an entry
     * shifts every later position. For example, attrSet18 has 120 entries, so its last valid index
     * is 119.
     */
    public static final class Styleable {

        /**
         * Three higher-range ids; the last two, 2130968972 and 2130968973, are adjacent.
         */
        public static final int[] attrSet1 = new int[]{
                2130968803,
                2130968972,
                2130968973
        };
        /**
         * Twenty-nine entries, indexes 0 to 28. Several values also appear in attrSet6 and
         * attrSet99, but at other positions, so an index valid here does not carry over. For
         * example, 2130968701 sits at index 3 here and at index 5 in attrSet99.
         */
        public static final int[] attrSet2 = new int[]{
                2130968638,
                2130968639,
                2130968640,
                2130968701,
                2130968702,
                2130968703,
                2130968704,
                2130968705,
                2130968706,
                2130968752,
                2130968766,
                2130968767,
                2130968780,
                2130968822,
                2130968823,
                2130968829,
                2130968830,
                2130968831,
                2130968840,
                2130968848,
                2130968878,
                2130968891,
                2130968918,
                2130968937,
                2130968938,
                2130969018,
                2130969021,
                2130969078,
                2130969088
        };
        /**
         * One lower-range value, 16842931, which is also index 0 of attrSet31 and attrSet53.
         */
        public static final int[] attrSet3 = new int[]{
                16842931
        };
        /**
         * One value, 16843071, which also opens attrSet24 at index 0.
         */
        public static final int[] attrSet4 = new int[]{
                16843071
        };
        /**
         * Has length 0: any index read throws ArrayIndexOutOfBoundsException and a loop over it
         * runs zero times.
         */
        public static final int[] attrSet5 = new int[]{
        };
        /**
         * Six entries. All but 2130968682 also occur in attrSet2, in the same relative order but
         * at different indexes.
         */
        public static final int[] attrSet6 = new int[]{
                2130968638,
                2130968639,
                2130968682,
                2130968822,
                2130969021,
                2130969088
        };
        public static final int[] attrSet7 = new int[]{
                2130968786,
                2130968841
        };
        public static final int[] attrSet8 = new int[]{
                2130968627,
                2130968643,
                2130968669,
                2130968913,
                2130969052
        };
        /**
         * Three consecutive ids, so index i holds 2130968610 plus i; for example, index 2 holds
         * 2130968612.
         */
        public static final int[] attrSet9 = new int[]{
                2130968610,
                2130968611,
                2130968612
        };
        /**
         * One lower-range value at index 0, then seven higher-range ones. Because lower-range
         * values are smaller, ascending order always places them ahead of the others.
         */
        public static final int[] attrSet10 = new int[]{
                16842994,
                2130968662,
                2130968663,
                2130968869,
                2130968870,
                2130968888,
                2130968976,
                2130968980
        };
        /**
         * Three lower-range values at indexes 0 to 2, then 2130968780 at index 3. That value also
         * appears in attrSet2, attrSet21, attrSet43, attrSet62 and attrSet83.
         */
        public static final int[] attrSet11 = new int[]{
                16842964,
                16843919,
                16844096,
                2130968780,
                2130968787
        };
        public static final int[] attrSet12 = new int[]{
                2130969012,
                2130969013
        };
        public static final int[] attrSet13 = new int[]{
                2130968865,
                2130968866
        };
        public static final int[] attrSet14 = new int[]{
                16843033,
                2130969009,
                2130969076,
                2130969077
        };
        /**
         * The lower-range 16843074 at index 0 is followed by the run 2130969072 to 2130969074.
         * 16843074 is also index 2 of attrSet90.
         */
        public static final int[] attrSet15 = new int[]{
                16843074,
                2130969072,
                2130969073,
                2130969074
        };
        /**
         * Seven entries, all in the lower range.
         */
        public static final int[] attrSet16 = new int[]{
                16842804,
                16843117,
                16843118,
                16843119,
                16843120,
                16843666,
                16843667
        };
        /**
         * Eight entries. Index 0 equals index 0 of attrSet16. The last two, at indexes 6 and 7,
         * equal the last two of attrSet96, where they sit at indexes 11 and 12.
         */
        public static final int[] attrSet17 = new int[]{
                16842804,
                2130968632,
                2130968633,
                2130968634,
                2130968635,
                2130968636,
                2130968805,
                2130969053
        };
        /**
         * The largest set: 2 lower-range values, then 118 higher-range ones, 120 in all. Index 2
         * holds 2130968576, the smallest higher-range value in this class.
         */
        public static final int[] attrSet18 = new int[]{
                16842839,
                16842926,
                2130968576,
                2130968577,
                2130968578,
                2130968579,
                2130968580,
                2130968581,
                2130968582,
                2130968583,
                2130968584,
                2130968585,
                2130968586,
                2130968587,
                2130968588,
                2130968590,
                2130968591,
                2130968592,
                2130968593,
                2130968594,
                2130968595,
                2130968596,
                2130968597,
                2130968598,
                2130968599,
                2130968600,
                2130968601,
                2130968602,
                2130968603,
                2130968604,
                2130968605,
                2130968606,
                2130968609,
                2130968617,
                2130968618,
                2130968619,
                2130968620,
                2130968631,
                2130968652,
                2130968656,
                2130968657,
                2130968658,
                2130968659,
                2130968660,
                2130968665,
                2130968666,
                2130968678,
                2130968679,
                2130968688,
                2130968689,
                2130968690,
                2130968691,
                2130968692,
                2130968693,
                2130968694,
                2130968695,
                2130968696,
                2130968698,
                2130968713,
                2130968762,
                2130968763,
                2130968768,
                2130968770,
                2130968773,
                2130968774,
                2130968776,
                2130968777,
                2130968779,
                2130968829,
                2130968838,
                2130968867,
                2130968868,
                2130968871,
                2130968872,
                2130968873,
                2130968874,
                2130968875,
                2130968876,
                2130968877,
                2130968904,
                2130968905,
                2130968906,
                2130968917,
                2130968919,
                2130968942,
                2130968943,
                2130968944,
                2130968945,
                2130968962,
                2130968965,
                2130968967,
                2130968968,
                2130969005,
                2130969006,
                2130969031,
                2130969054,
                2130969055,
                2130969056,
                2130969057,
                2130969058,
                2130969059,
                2130969060,
                2130969061,
                2130969063,
                2130969065,
                2130969090,
                2130969091,
                2130969092,
                2130969093,
                2130969107,
                2130969110,
                2130969111,
                2130969112,
                2130969113,
                2130969114,
                2130969115,
                2130969116,
                2130969117,
                2130969118,
                2130969119
        };
        /**
         * Its single value, 2130968947, is also index 8 of attrSet64.
         */
        public static final int[] attrSet19 = new int[]{
                2130968947
        };
        /**
         * The higher-range value 2130968967 at index 1 also appears in attrSet18.
         */
        public static final int[] attrSet20 = new int[]{
                16843534,
                2130968967
        };
        /**
         * Every entry also appears in attrSet62, but shifted. For example, 2130968780 is index 0
         * here and index 3 there.
         */
        public static final int[] attrSet21 = new int[]{
                2130968780,
                2130968846,
                2130968847,
                2130968850,
                2130968886
        };
        public static final int[] attrSet22 = new int[]{
                2130968647,
                2130968649,
                2130968650
        };
        public static final int[] attrSet23 = new int[]{
                2130968624
        };
        /**
         * Thirteen entries: the adjacent pair 16843071 and 16843072 at indexes 0 and 1, then
         * higher-range runs 2130968670 to 675 and 2130968707 to 711.
         */
        public static final int[] attrSet24 = new int[]{
                16843071,
                16843072,
                2130968670,
                2130968671,
                2130968672,
                2130968673,
                2130968674,
                2130968675,
                2130968707,
                2130968708,
                2130968709,
                2130968710,
                2130968711
        };
        /**
         * All six values also appear in attrSet91 and attrSet92, at other positions. For example,
         * 2130968765 is index 3 here and index 5 there.
         */
        public static final int[] attrSet25 = new int[]{
                16843247,
                16843248,
                16843249,
                2130968765,
                2130969024,
                2130969025
        };
        /**
         * Sixteen entries, including the consecutive run 2130968788 to 2130968794 at indexes 3 to
         * 9.
         */
        public static final int[] attrSet26 = new int[]{
                2130968685,
                2130968686,
                2130968712,
                2130968788,
                2130968789,
                2130968790,
                2130968791,
                2130968792,
                2130968793,
                2130968794,
                2130968953,
                2130968954,
                2130969015,
                2130969078,
                2130969079,
                2130969089
        };
        public static final int[] attrSet27 = new int[]{
                2130968860,
                2130968861
        };
        public static final int[] attrSet28 = new int[]{
                16843173,
                16843551,
                2130968625
        };
        public static final int[] attrSet29 = new int[]{
                16843015,
                2130968667,
                2130968668
        };
        public static final int[] attrSet30 = new int[]{
                2130968853,
                2130969014
        };
        /**
         * Seven entries: 16842931 at index 0, then higher-range values from 2130968857 to
         * 2130968864.
         */
        public static final int[] attrSet31 = new int[]{
                16842931,
                2130968857,
                2130968858,
                2130968859,
                2130968862,
                2130968863,
                2130968864
        };
        /**
         * Thirty-two consecutive ids, so index i holds 2130968720 plus i; for example, index 31
         * holds 2130968751.
         */
        public static final int[] attrSet32 = new int[]{
                2130968720,
                2130968721,
                2130968722,
                2130968723,
                2130968724,
                2130968725,
                2130968726,
                2130968727,
                2130968728,
                2130968729,
                2130968730,
                2130968731,
                2130968732,
                2130968733,
                2130968734,
                2130968735,
                2130968736,
                2130968737,
                2130968738,
                2130968739,
                2130968740,
                2130968741,
                2130968742,
                2130968743,
                2130968744,
                2130968745,
                2130968746,
                2130968747,
                2130968748,
                2130968749,
                2130968750,
                2130968751
        };
        public static final int[] attrSet33 = new int[]{
                2130968753
        };
        public static final int[] attrSet34 = new int[]{
                2130969122
        };
        public static final int[] attrSet35 = new int[]{
                2130968615
        };
        public static final int[] attrSet36 = new int[]{
                2130968851
        };
        /**
         * Index 0 holds 2130968856, the same value attrSet95 holds on its own.
         */
        public static final int[] attrSet37 = new int[]{
                2130968856,
                2130969062,
                2130969066,
                2130969102
        };
        public static final int[] attrSet38 = new int[]{
                2130969101
        };
        /**
         * Thirteen entries, with the run 2130968955 to 2130968959 at indexes 6 to 10.
         */
        public static final int[] attrSet39 = new int[]{
                2130968613,
                2130968614,
                2130968645,
                2130968655,
                2130968914,
                2130968915,
                2130968955,
                2130968956,
                2130968957,
                2130968958,
                2130968959,
                2130969095,
                2130969103
        };
        public static final int[] attrSet40 = new int[]{
                2130968653,
                2130968654,
                2130969064
        };
        /**
         * Six consecutive lower-range values, 16843250 to 16843255, at indexes 0 to 5, then six
         * higher-range values at indexes 6 to 11.
         */
        public static final int[] attrSet41 = new int[]{
                16843250,
                16843251,
                16843252,
                16843253,
                16843254,
                16843255,
                2130968758,
                2130968759,
                2130968760,
                2130968764,
                2130968892,
                2130968920
        };
        public static final int[] attrSet42 = new int[]{
                2130968628,
                2130968629,
                2130968644,
                2130968687,
                2130968771,
                2130968817,
                2130969004,
                2130969068
        };
        /**
         * Nine entries. The first two, 2130968641 and 2130968642, are also indexes 1 and 2 of
         * attrSet102.
         */
        public static final int[] attrSet43 = new int[]{
                2130968641,
                2130968642,
                2130968651,
                2130968780,
                2130968795,
                2130968796,
                2130968936,
                2130968951,
                2130969104
        };
        public static final int[] attrSet44 = new int[]{
                2130968646
        };
        /**
         * Six consecutive ids, so index i holds 2130968806 plus i.
         */
        public static final int[] attrSet45 = new int[]{
                2130968806,
                2130968807,
                2130968808,
                2130968809,
                2130968810,
                2130968811
        };
        public static final int[] attrSet46 = new int[]{
                16844082,
                16844083,
                16844095,
                2130968804,
                2130968812,
                2130968813
        };
        public static final int[] attrSet47 = new int[]{
                16843017,
                16843264,
                2130968814
        };
        /**
         * attrSet48, attrSet80 and attrSet89 each hold only 2130968839, but as three separate
         * arrays. == between them is false while Arrays.equals is true, and writing to one leaves
         * the others unchanged.
         */
        public static final int[] attrSet48 = new int[]{
                2130968839
        };
        public static final int[] attrSet49 = new int[]{
                2130968818,
                2130968845
        };
        public static final int[] attrSet50 = new int[]{
                2130968816,
                2130968880
        };
        public static final int[] attrSet51 = new int[]{
                2130968821
        };
        /**
         * Nine entries: five lower-range values at indexes 0 to 4, then four higher-range ones.
         */
        public static final int[] attrSet52 = new int[]{
                16842927,
                16842948,
                16843046,
                16843047,
                16843048,
                2130968767,
                2130968769,
                2130968885,
                2130968971
        };
        /**
         * Four entries, all in the lower range, starting with 16842931 as attrSet3 does.
         */
        public static final int[] attrSet53 = new int[]{
                16842931,
                16842996,
                16842997,
                16843137
        };
        public static final int[] attrSet54 = new int[]{
                16843436,
                16843437
        };
        /**
         * Same four values in the same order as attrSet60, held in a separate array.
         */
        public static final int[] attrSet55 = new int[]{
                16842930,
                16843256,
                2130968782,
                2130968783
        };
        public static final int[] attrSet56 = new int[]{
                2130968680,
                2130968836,
                2130968837
        };
        /**
         * Six lower-range entries. Five of them also appear in attrSet58; 16843232 does not.
         */
        public static final int[] attrSet57 = new int[]{
                16842766,
                16842960,
                16843156,
                16843230,
                16843231,
                16843232
        };
        /**
         * Twenty-three entries: 13 lower-range values, then 10 higher-range ones, so the first
         * higher-range value is at index 13.
         */
        public static final int[] attrSet58 = new int[]{
                16842754,
                16842766,
                16842960,
                16843014,
                16843156,
                16843230,
                16843231,
                16843233,
                16843234,
                16843235,
                16843236,
                16843237,
                16843375,
                2130968589,
                2130968607,
                2130968608,
                2130968626,
                2130968700,
                2130968833,
                2130968834,
                2130968895,
                2130968970,
                2130969094
        };
        /**
         * Nine entries, with the lower-range run 16843052 to 16843057 at indexes 1 to 6.
         */
        public static final int[] attrSet59 = new int[]{
                16842926,
                16843052,
                16843053,
                16843054,
                16843055,
                16843056,
                16843057,
                2130968935,
                2130969016
        };
        /**
         * Matches attrSet55 entry for entry, as a distinct array object.
         */
        public static final int[] attrSet60 = new int[]{
                16842930,
                16843256,
                2130968782,
                2130968783
        };
        public static final int[] attrSet61 = new int[]{
                2130968894
        };
        /**
         * Ten entries: three lower-range values at indexes 0 to 2, then seven higher-range ones.
         */
        public static final int[] attrSet62 = new int[]{
                16842964,
                16842973,
                16843039,
                2130968780,
                2130968820,
                2130968846,
                2130968847,
                2130968849,
                2130968850,
                2130968886
        };
        /**
         * All six values also appear in attrSet64, at other indexes.
         */
        public static final int[] attrSet63 = new int[]{
                2130968714,
                2130968802,
                2130968946,
                2130968949,
                2130968977,
                2130968978
        };
        /**
         * Sixteen entries. It contains every value of attrSet63 and of attrSet19.
         */
        public static final int[] attrSet64 = new int[]{
                2130968637,
                2130968714,
                2130968756,
                2130968802,
                2130968824,
                2130968825,
                2130968916,
                2130968946,
                2130968947,
                2130968949,
                2130968977,
                2130968978,
                2130968979,
                2130969026,
                2130969105,
                2130969106
        };
        public static final int[] attrSet65 = new int[]{
                16843126,
                16843465,
                2130968898
        };
        public static final int[] attrSet66 = new int[]{
                2130969011
        };
        /**
         * Thirty-four entries, indexes 0 to 33: 16 lower-range values, including the run 16843240
         * to 16843246, then 18 higher-range ones.
         */
        public static final int[] attrSet67 = new int[]{
                16842754,
                16842765,
                16842766,
                16842994,
                16843233,
                16843238,
                16843240,
                16843241,
                16843242,
                16843243,
                16843244,
                16843245,
                16843246,
                16843491,
                16844124,
                16844129,
                2130968621,
                2130968623,
                2130968755,
                2130968757,
                2130968781,
                2130968815,
                2130968831,
                2130968832,
                2130968852,
                2130968854,
                2130968896,
                2130968912,
                2130968966,
                2130968969,
                2130968981,
                2130969023,
                2130969078,
                2130969109
        };
        /**
         * Same four values as attrSet69, in the same order, but a separate array.
         */
        public static final int[] attrSet68 = new int[]{
                16842994,
                16843049,
                16843050,
                2130968622
        };
        public static final int[] attrSet69 = new int[]{
                16842994,
                16843049,
                16843050,
                2130968622
        };
        public static final int[] attrSet70 = new int[]{
                16843239,
                2130968842,
                2130968897
        };
        public static final int[] attrSet71 = new int[]{
                16843039,
                16843040,
                2130968883,
                2130968884
        };
        /**
         * Twenty-three entries. The run 2130968921 to 2130968934 fills indexes 4 to 17.
         */
        public static final int[] attrSet72 = new int[]{
                2130968677,
                2130968761,
                2130968775,
                2130968778,
                2130968921,
                2130968922,
                2130968923,
                2130968924,
                2130968925,
                2130968926,
                2130968927,
                2130968928,
                2130968929,
                2130968930,
                2130968931,
                2130968932,
                2130968933,
                2130968934,
                2130968950,
                2130968964,
                2130969029,
                2130969030,
                2130969120
        };
        public static final int[] attrSet73 = new int[]{
                2130968899,
                2130968902
        };
        public static final int[] attrSet74 = new int[]{
                16842948,
                16842993,
                2130968797,
                2130968798,
                2130968799,
                2130968800,
                2130968801,
                2130968855,
                2130968948,
                2130968982,
                2130969010
        };
        public static final int[] attrSet75 = new int[]{
                2130968843
        };
        public static final int[] attrSet76 = new int[]{
                2130969051
        };
        public static final int[] attrSet77 = new int[]{
                2130968648
        };
        /**
         * Seventeen entries: four lower-range values at indexes 0 to 3, then thirteen higher-range
         * ones.
         */
        public static final int[] attrSet78 = new int[]{
                16842970,
                16843039,
                16843296,
                16843364,
                2130968681,
                2130968699,
                2130968754,
                2130968819,
                2130968835,
                2130968854,
                2130968939,
                2130968940,
                2130968960,
                2130968961,
                2130969017,
                2130969022,
                2130969108
        };
        public static final int[] attrSet79 = new int[]{
                16842994,
                16843062,
                2130968616,
                2130968887,
                2130968963,
                2130968974
        };
        public static final int[] attrSet80 = new int[]{
                2130968839
        };
        public static final int[] attrSet81 = new int[]{
                2130968664,
                2130968697,
                2130968952
        };
        /**
         * Sixteen consecutive ids, so index i holds 2130968983 plus i; for example, index 15 holds
         * 2130968998.
         */
        public static final int[] attrSet82 = new int[]{
                2130968983,
                2130968984,
                2130968985,
                2130968986,
                2130968987,
                2130968988,
                2130968989,
                2130968990,
                2130968991,
                2130968992,
                2130968993,
                2130968994,
                2130968995,
                2130968996,
                2130968997,
                2130968998
        };
        public static final int[] attrSet83 = new int[]{
                16843039,
                2130968780,
                2130968881
        };
        /**
         * Differs from attrSet85 only at index 0 (2130968999 here, 2130969000 there); indexes 1 to
         * 3 match.
         */
        public static final int[] attrSet84 = new int[]{
                2130968999,
                2130969001,
                2130969002,
                2130969003
        };
        public static final int[] attrSet85 = new int[]{
                2130969000,
                2130969001,
                2130969002,
                2130969003
        };
        public static final int[] attrSet86 = new int[]{
                16842930,
                16843126,
                16843131,
                16843362,
                2130968918
        };
        public static final int[] attrSet87 = new int[]{
                2130969100
        };
        public static final int[] attrSet88 = new int[]{
                2130968630,
                2130968903,
                2130968941,
                2130969008,
                2130969075,
                2130969121
        };
        public static final int[] attrSet89 = new int[]{
                2130968839
        };
        /**
         * Fourteen entries: three lower-range values, then eleven higher-range ones, including the
         * runs 2130969069 to 071 and 2130969096 to 098.
         */
        public static final int[] attrSet90 = new int[]{
                16843044,
                16843045,
                16843074,
                2130968975,
                2130969007,
                2130969027,
                2130969028,
                2130969032,
                2130969069,
                2130969070,
                2130969071,
                2130969096,
                2130969097,
                2130969098
        };
        /**
         * Ten entries, matching attrSet92 value for value but held in a separate array.
         */
        public static final int[] attrSet91 = new int[]{
                16843247,
                16843248,
                16843249,
                16843627,
                16843628,
                2130968765,
                2130969024,
                2130969025,
                2130969033,
                2130969034
        };
        public static final int[] attrSet92 = new int[]{
                16843247,
                16843248,
                16843249,
                16843627,
                16843628,
                2130968765,
                2130969024,
                2130969025,
                2130969033,
                2130969034
        };
        public static final int[] attrSet93 = new int[]{
                16842754,
                16842994,
                16843087
        };
        /**
         * Sixteen consecutive ids, so index i holds 2130969035 plus i; for example, index 15 holds
         * 2130969050.
         */
        public static final int[] attrSet94 = new int[]{
                2130969035,
                2130969036,
                2130969037,
                2130969038,
                2130969039,
                2130969040,
                2130969041,
                2130969042,
                2130969043,
                2130969044,
                2130969045,
                2130969046,
                2130969047,
                2130969048,
                2130969049,
                2130969050
        };
        public static final int[] attrSet95 = new int[]{
                2130968856
        };
        /**
         * Thirteen entries: eleven lower-range values, then 2130968805 and 2130969053 at indexes
         * 11 and 12.
         */
        public static final int[] attrSet96 = new int[]{
                16842901,
                16842902,
                16842903,
                16842904,
                16842906,
                16842907,
                16843105,
                16843106,
                16843107,
                16843108,
                16843692,
                2130968805,
                2130969053
        };
        /**
         * Sixteen entries, with the runs 2130968716 to 719, 2130968826 to 828 and 2130968907 to
         * 911.
         */
        public static final int[] attrSet97 = new int[]{
                16842906,
                16843088,
                2130968716,
                2130968717,
                2130968718,
                2130968719,
                2130968784,
                2130968785,
                2130968826,
                2130968827,
                2130968828,
                2130968907,
                2130968908,
                2130968909,
                2130968910,
                2130968911
        };
        public static final int[] attrSet98 = new int[]{
                2130968893
        };
        /**
         * Twenty-nine entries, indexes 0 to 28: two lower-range values, then 27 higher-range ones.
         */
        public static final int[] attrSet99 = new int[]{
                16842927,
                16843072,
                2130968661,
                2130968683,
                2130968684,
                2130968701,
                2130968702,
                2130968703,
                2130968704,
                2130968705,
                2130968706,
                2130968878,
                2130968879,
                2130968882,
                2130968889,
                2130968890,
                2130968918,
                2130969018,
                2130969019,
                2130969020,
                2130969078,
                2130969080,
                2130969081,
                2130969082,
                2130969083,
                2130969084,
                2130969085,
                2130969086,
                2130969087
        };
        public static final int[] attrSet100 = new int[]{
                2130969099
        };
        /**
         * Index 0 holds 16842752, the smallest lower-range value in this class.
         */
        public static final int[] attrSet101 = new int[]{
                16842752,
                16842970,
                2130968900,
                2130968901,
                2130969067
        };
        /**
         * The lower-range 16842964, then 2130968641 and 2130968642, which also open attrSet43.
         */
        public static final int[] attrSet102 = new int[]{
                16842964,
                2130968641,
                2130968642
        };
        public static final int[] attrSet103 = new int[]{
                16842960,
                16842994,
                16842995
        };
        /**
         * The sets read by name: aapt gives this package's attributes ids of its own, so these
         * take the styleables declared in res/values/attrs.xml.
         */
        public static final int[] buttonAttrs = com.jalvavik.reddit_sync.dev.R.styleable.buttonAttrs;
        /**
         * Each named field gets the same array object as the matching R.styleable field, since
         * assignment copies only the reference. A write to an element shows through both names,
         * and positions follow R.styleable's own layout.
         */
        public static final int[] FormattingButton = com.jalvavik.reddit_sync.dev.R.styleable.FormattingButton;
        public static final int[] TableView = com.jalvavik.reddit_sync.dev.R.styleable.TableView;
        public static final int[] ScrimInsetsFrameLayout = com.jalvavik.reddit_sync.dev.R.styleable.ScrimInsetsFrameLayout;
        public static final int[] Transitions = com.jalvavik.reddit_sync.dev.R.styleable.Transitions;
        public static final int[] TransitionsColor = com.jalvavik.reddit_sync.dev.R.styleable.TransitionsColor;
        public static final int[] TransitionsSpecial = com.jalvavik.reddit_sync.dev.R.styleable.TransitionsSpecial;
        public static final int[] TransitionsStatus = com.jalvavik.reddit_sync.dev.R.styleable.TransitionsStatus;
        public static final int[] TransitionsNavigation = com.jalvavik.reddit_sync.dev.R.styleable.TransitionsNavigation;
        public static final int[] themeAttrs = com.jalvavik.reddit_sync.dev.R.styleable.themeAttrs;
        public static final int[] headerPreferenceAttrs = com.jalvavik.reddit_sync.dev.R.styleable.headerPreferenceAttrs;
    }
}
