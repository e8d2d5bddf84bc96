package ru.pelraro.mailapp;

/**
 * Generated list of resource identifiers.
 */
public final class ResourceIds {
  public static final class Styleable {
    // aapt resource value: { 0x7f0400fb }
    public static final int[] attrGroup1 = {
        0x7f0400fb
    };
    // aapt resource value: {  }
    public static final int[] attrGroup2 = {
    };
    // aapt resource value: { 0x010100b3 }
    public static final int[] attrGroup3 = {
        0x010100b3
    };
    // aapt resource value: { 0x0101013f }
    public static final int[] attrGroup4 = {
        0x0101013f
    };
    // aapt resource value: {  }
    public static final int[] attrGroup5 = {
    };
    // aapt resource value: { 0x7f04003d, 0x7f04003f, 0x7f040071, 0x7f040115, 0x7f0401e3, 0x7f04021e }
    public static final int[] attrGroup6 = {
        0x7f04003d, 0x7f04003f, 0x7f040071, 0x7f040115, 0x7f0401e3, 0x7f04021e
    };
    // aapt resource value: { 0x7f0400d9, 0x7f04012e }
    public static final int[] attrGroup7 = {
        0x7f0400d9, 0x7f04012e
    };
    // aapt resource value: { 0x7f0400f0 }
    public static final int[] attrGroup8 = {
        0x7f0400f0
    };
    // aapt resource value: { 0x7f040027, 0x7f040028, 0x7f040029 }
    public static final int[] attrGroup9 = {
        0x7f040027, 0x7f040028, 0x7f040029
    };
    // aapt resource value: {  }
    public static final int[] attrGroup10 = {
    };
    // aapt resource value: { 0x010100d4, 0x0101048f, 0x01010540, 0x7f0400c8, 0x7f0400da }
    public static final int[] attrGroup11 = {
        0x010100d4, 0x0101048f, 0x01010540, 0x7f0400c8, 0x7f0400da
    };
    // aapt resource value: { 0x7f0401ca, 0x7f0401cb }
    public static final int[] attrGroup12 = {
        0x7f0401ca, 0x7f0401cb
    };
    // aapt resource value: { 0x7f040150, 0x7f040151 }
    public static final int[] attrGroup13 = {
        0x7f040150, 0x7f040151
    };
    // aapt resource value: { 0x01010119, 0x7f0401c7, 0x7f040211, 0x7f040212 }
    public static final int[] attrGroup14 = {
        0x01010119, 0x7f0401c7, 0x7f040211, 0x7f040212
    };
    // aapt resource value: { 0x01010142, 0x7f04020d, 0x7f04020e, 0x7f04020f }
    public static final int[] attrGroup15 = {
        0x01010142, 0x7f04020d, 0x7f04020e, 0x7f04020f
    };
    // aapt resource value: { 0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392, 0x01010393 }
    public static final int[] attrGroup16 = {
        0x01010034, 0x0101016d, 0x0101016e, 0x0101016f, 0x01010170, 0x01010392,
        0x01010393
    };
    // aapt resource value: {  }
    public static final int[] attrGroup17 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup18 = {
    };
    // aapt resource value: { 0x7f040044 }
    public static final int[] attrGroup19 = {
        0x7f040044
    };
    // aapt resource value: { 0x7f04004c, 0x7f04004d }
    public static final int[] attrGroup20 = {
        0x7f04004c, 0x7f04004d
    };
    // aapt resource value: { 0x7f0400c8, 0x7f040137, 0x7f040138, 0x7f04013b, 0x7f040168 }
    public static final int[] attrGroup21 = {
        0x7f0400c8, 0x7f040137, 0x7f040138, 0x7f04013b, 0x7f040168
    };
    // aapt resource value: { 0x7f040046, 0x7f040048, 0x7f040049 }
    public static final int[] attrGroup22 = {
        0x7f040046, 0x7f040048, 0x7f040049
    };
    // aapt resource value: { 0x7f04010d }
    public static final int[] attrGroup23 = {
        0x7f04010d
    };
    // aapt resource value: { 0x7f040031 }
    public static final int[] attrGroup24 = {
        0x7f040031
    };
    // aapt resource value: { 0x0101013f, 0x01010140, 0x7f040065, 0x7f040066, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f04006a, 0x7f04009e, 0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2 }
    public static final int[] attrGroup25 = {
        0x0101013f, 0x01010140, 0x7f040065, 0x7f040066, 0x7f040067, 0x7f040068, 0x7f040069, 0x7f04006a, 0x7f04009e,
        0x7f04009f, 0x7f0400a0, 0x7f0400a1, 0x7f0400a2
    };
    // aapt resource value: { 0x01010098, 0x010100d4 }
    public static final int[] attrGroup26 = {
        0x01010098, 0x010100d4
    };
    // aapt resource value: { 0x7f04006b }
    public static final int[] attrGroup27 = {
        0x7f04006b
    };
    // aapt resource value: { 0x7f0401a9 }
    public static final int[] attrGroup28 = {
        0x7f0401a9
    };
    // aapt resource value: {  }
    public static final int[] attrGroup29 = {
    };
    // aapt resource value: { 0x7f040144, 0x7f040145 }
    public static final int[] attrGroup30 = {
        0x7f040144, 0x7f040145
    };
    // aapt resource value: { 0x010101a5, 0x0101031f, 0x7f040032 }
    public static final int[] attrGroup31 = {
        0x010101a5, 0x0101031f, 0x7f040032
    };
    // aapt resource value: { 0x01010107, 0x7f040062, 0x7f040063 }
    public static final int[] attrGroup32 = {
        0x01010107, 0x7f040062, 0x7f040063
    };
    // aapt resource value: { 0x7f040037, 0x7f040056, 0x7f0400c1, 0x7f0400c6, 0x7f0401f9 }
    public static final int[] attrGroup33 = {
        0x7f040037, 0x7f040056, 0x7f0400c1, 0x7f0400c6, 0x7f0401f9
    };
    // aapt resource value: { 0x7f04013c, 0x7f0401d4 }
    public static final int[] attrGroup34 = {
        0x7f04013c, 0x7f0401d4
    };
    // aapt resource value: { 0x010100b3, 0x7f040141, 0x7f040142, 0x7f040143, 0x7f040149, 0x7f04014b, 0x7f04014c }
    public static final int[] attrGroup35 = {
        0x010100b3, 0x7f040141, 0x7f040142, 0x7f040143, 0x7f040149, 0x7f04014b, 0x7f04014c
    };
    // aapt resource value: { 0x7f040207 }
    public static final int[] attrGroup36 = {
        0x7f040207
    };
    // aapt resource value: { 0x7f04012a, 0x7f04012b }
    public static final int[] attrGroup37 = {
        0x7f04012a, 0x7f04012b
    };
    // aapt resource value: { 0x7f040152, 0x7f040169, 0x7f04016a }
    public static final int[] attrGroup38 = {
        0x7f040152, 0x7f040169, 0x7f04016a
    };
    // aapt resource value: { 0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1, 0x7f0401d2 }
    public static final int[] attrGroup39 = {
        0x7f0401cc, 0x7f0401cd, 0x7f0401ce, 0x7f0401cf, 0x7f0401d0, 0x7f0401d1, 0x7f0401d2
    };
    // aapt resource value: { 0x7f0400b1 }
    public static final int[] attrGroup40 = {
        0x7f0400b1
    };
    // aapt resource value: { 0x7f04004f, 0x7f040050, 0x7f040204 }
    public static final int[] attrGroup41 = {
        0x7f04004f, 0x7f040050, 0x7f040204
    };
    // aapt resource value: { 0x7f040122 }
    public static final int[] attrGroup42 = {
        0x7f040122
    };
    // aapt resource value: {  }
    public static final int[] attrGroup43 = {
    };
    // aapt resource value: { 0x7f040165, 0x7f0401b7 }
    public static final int[] attrGroup44 = {
        0x7f040165, 0x7f0401b7
    };
    // aapt resource value: { 0x7f0401d3 }
    public static final int[] attrGroup45 = {
        0x7f0401d3
    };
    // aapt resource value: { 0x7f0400fa, 0x7f040101, 0x7f0401c4, 0x7f0401c5 }
    public static final int[] attrGroup46 = {
        0x7f0400fa, 0x7f040101, 0x7f0401c4, 0x7f0401c5
    };
    // aapt resource value: {  }
    public static final int[] attrGroup47 = {
    };
    // aapt resource value: { 0x7f040045 }
    public static final int[] attrGroup48 = {
        0x7f040045
    };
    // aapt resource value: {  }
    public static final int[] attrGroup49 = {
    };
    // aapt resource value: { 0x7f040105, 0x7f040106, 0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a }
    public static final int[] attrGroup50 = {
        0x7f040105, 0x7f040106, 0x7f040107, 0x7f040108, 0x7f040109, 0x7f04010a
    };
    // aapt resource value: { 0x01010532, 0x01010533, 0x0101053f, 0x7f040103, 0x7f04010b, 0x7f04010c }
    public static final int[] attrGroup51 = {
        0x01010532, 0x01010533, 0x0101053f, 0x7f040103, 0x7f04010b, 0x7f04010c
    };
    // aapt resource value: { 0x7f04011d, 0x7f040206 }
    public static final int[] attrGroup52 = {
        0x7f04011d, 0x7f040206
    };
    // aapt resource value: { 0x01010109, 0x01010200, 0x7f04010e }
    public static final int[] attrGroup53 = {
        0x01010109, 0x01010200, 0x7f04010e
    };
    // aapt resource value: { 0x7f0400a9, 0x7f0400aa, 0x7f04010f }
    public static final int[] attrGroup54 = {
        0x7f0400a9, 0x7f0400aa, 0x7f04010f
    };
    // aapt resource value: { 0x7f040030, 0x7f040087, 0x7f040088, 0x7f040179, 0x7f0401a7, 0x7f0401a8, 0x7f04022c }
    public static final int[] attrGroup55 = {
        0x7f040030, 0x7f040087, 0x7f040088, 0x7f040179, 0x7f0401a7, 0x7f0401a8, 0x7f04022c
    };
    // aapt resource value: {  }
    public static final int[] attrGroup56 = {
    };
    // aapt resource value: { 0x7f0400ae, 0x7f0400b0, 0x7f040119, 0x7f04011a, 0x7f040206 }
    public static final int[] attrGroup57 = {
        0x7f0400ae, 0x7f0400b0, 0x7f040119, 0x7f04011a, 0x7f040206
    };
    // aapt resource value: { 0x010100e0, 0x01010129, 0x010103a5, 0x7f0400bc }
    public static final int[] attrGroup58 = {
        0x010100e0, 0x01010129, 0x010103a5, 0x7f0400bc
    };
    // aapt resource value: { 0x7f0400ab }
    public static final int[] attrGroup59 = {
        0x7f0400ab
    };
    // aapt resource value: { 0x7f040078, 0x7f040079, 0x7f04007a, 0x7f04007b }
    public static final int[] attrGroup60 = {
        0x7f040078, 0x7f040079, 0x7f04007a, 0x7f04007b
    };
    // aapt resource value: { 0x7f040135 }
    public static final int[] attrGroup61 = {
        0x7f040135
    };
    // aapt resource value: {  }
    public static final int[] attrGroup62 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup63 = {
    };
    // aapt resource value: { 0x010100b3, 0x010100f4, 0x010100f5, 0x01010181 }
    public static final int[] attrGroup64 = {
        0x010100b3, 0x010100f4, 0x010100f5, 0x01010181
    };
    // aapt resource value: { 0x010102ac, 0x010102ad }
    public static final int[] attrGroup65 = {
        0x010102ac, 0x010102ad
    };
    // aapt resource value: { 0x7f04006f, 0x7f040127, 0x7f040128 }
    public static final int[] attrGroup66 = {
        0x7f04006f, 0x7f040127, 0x7f040128
    };
    // aapt resource value: { 0x7f040118 }
    public static final int[] attrGroup67 = {
        0x7f040118
    };
    // aapt resource value: { 0x010100d7, 0x010100d9, 0x01010171, 0x010103b3, 0x010103b4 }
    public static final int[] attrGroup68 = {
        0x010100d7, 0x010100d9, 0x01010171, 0x010103b3, 0x010103b4
    };
    // aapt resource value: { 0x7f040116 }
    public static final int[] attrGroup69 = {
        0x7f040116
    };
    // aapt resource value: { 0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0 }
    public static final int[] attrGroup70 = {
        0x0101000e, 0x010100d0, 0x01010194, 0x010101de, 0x010101df, 0x010101e0
    };
    // aapt resource value: {  }
    public static final int[] attrGroup71 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup72 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup73 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup74 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup75 = {
    };
    // aapt resource value: { 0x01010176, 0x010102c9, 0x7f04017a }
    public static final int[] attrGroup76 = {
        0x01010176, 0x010102c9, 0x7f04017a
    };
    // aapt resource value: { 0x7f0401c9 }
    public static final int[] attrGroup77 = {
        0x7f0401c9
    };
    // aapt resource value: { 0x7f040164, 0x7f040191 }
    public static final int[] attrGroup78 = {
        0x7f040164, 0x7f040191
    };
    // aapt resource value: { 0x010102f2, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196 }
    public static final int[] attrGroup79 = {
        0x010102f2, 0x7f040192, 0x7f040193, 0x7f040194, 0x7f040195, 0x7f040196
    };
    // aapt resource value: { 0x7f040025, 0x7f04006d, 0x7f0400ad, 0x7f0400d6, 0x7f0401a3 }
    public static final int[] attrGroup80 = {
        0x7f040025, 0x7f04006d, 0x7f0400ad, 0x7f0400d6, 0x7f0401a3
    };
    // aapt resource value: {  }
    public static final int[] attrGroup81 = {
    };
    // aapt resource value: { 0x7f04017c, 0x7f04017f }
    public static final int[] attrGroup82 = {
        0x7f04017c, 0x7f04017f
    };
    // aapt resource value: {  }
    public static final int[] attrGroup83 = {
    };
    // aapt resource value: { 0x010100af, 0x010100d4, 0x01010140, 0x7f04013d, 0x7f0401a1, 0x7f0401a2 }
    public static final int[] attrGroup84 = {
        0x010100af, 0x010100d4, 0x01010140, 0x7f04013d, 0x7f0401a1, 0x7f0401a2
    };
    // aapt resource value: { 0x7f04012f }
    public static final int[] attrGroup85 = {
        0x7f04012f
    };
    // aapt resource value: { 0x7f040047 }
    public static final int[] attrGroup86 = {
        0x7f040047
    };
    // aapt resource value: {  }
    public static final int[] attrGroup87 = {
    };
    // aapt resource value: { 0x7f04005f, 0x7f040085, 0x7f0401aa }
    public static final int[] attrGroup88 = {
        0x7f04005f, 0x7f040085, 0x7f0401aa
    };
    // aapt resource value: {  }
    public static final int[] attrGroup89 = {
    };
    // aapt resource value: { 0x0101011f, 0x7f0400c8, 0x7f040162 }
    public static final int[] attrGroup90 = {
        0x0101011f, 0x7f0400c8, 0x7f040162
    };
    // aapt resource value: { 0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f04018b }
    public static final int[] attrGroup91 = {
        0x010100b2, 0x01010176, 0x0101017b, 0x01010262, 0x7f04018b
    };
    // aapt resource value: {  }
    public static final int[] attrGroup92 = {
    };
    // aapt resource value: { 0x01010002, 0x010100f2, 0x0101014f }
    public static final int[] attrGroup93 = {
        0x01010002, 0x010100f2, 0x0101014f
    };
    // aapt resource value: { 0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee, 0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4, 0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8 }
    public static final int[] attrGroup94 = {
        0x7f0401e9, 0x7f0401ea, 0x7f0401eb, 0x7f0401ec, 0x7f0401ed, 0x7f0401ee,
        0x7f0401ef, 0x7f0401f0, 0x7f0401f1, 0x7f0401f2, 0x7f0401f3, 0x7f0401f4,
        0x7f0401f5, 0x7f0401f6, 0x7f0401f7, 0x7f0401f8
    };
    // aapt resource value: {  }
    public static final int[] attrGroup95 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup96 = {
    };
    // aapt resource value: {  }
    public static final int[] attrGroup97 = {
    };
    // aapt resource value: { 0x7f04022a }
    public static final int[] attrGroup98 = {
        0x7f04022a
    };
    // aapt resource value: { 0x01010000, 0x010100da, 0x7f04017d, 0x7f04017e, 0x7f040208 }
    public static final int[] attrGroup99 = {
        0x01010000, 0x010100da, 0x7f04017d, 0x7f04017e, 0x7f040208
    };
    // aapt resource value: { 0x010100d4, 0x7f040041, 0x7f040042 }
    public static final int[] attrGroup100 = {
        0x010100d4, 0x7f040041, 0x7f040042
    };
    // aapt resource value: { 0x010100d0, 0x010100f2, 0x010100f3 }
    public static final int[] attrGroup101 = {
        0x010100d0, 0x010100f2, 0x010100f3
    };
    // aapt resource value: { 0x7f040089, 0x7f04008b, 0x7f04008c, 0x7f040090, 0x7f040091, 0x7f040093 }
    public static final int[] attrGroup102 = {
        0x7f040089, 0x7f04008b, 0x7f04008c, 0x7f040090, 0x7f040091, 0x7f040093
    };
    // aapt resource value: { 0x7f04008a, 0x7f04008e, 0x7f04008f, 0x7f040094 }
    public static final int[] attrGroup103 = {
        0x7f04008a, 0x7f04008e, 0x7f04008f, 0x7f040094
    };
    // aapt resource value: { 0x7f04008d, 0x7f040092 }
    public static final int[] attrGroup104 = {
        0x7f04008d, 0x7f040092
    };
  };
};
