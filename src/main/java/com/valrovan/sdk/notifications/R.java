package com.valrovan.sdk.notifications;

/**
 * 在需要引用资源的地方通过这个工具类进行引用
 *
 * <p>{@code R.id.} 引用控件 id</p>
 *
 * <p>{@code R.dimen.} 引用尺寸</p>
 *
 */
public final class R {
  private R() {}

  public static final class color {
    private color() {}

    public static final int ln_notifications_color_black = 0x7f040009;

    public static final int ln_notifications_color_white = 0x7f04000a;

    public static final int ln_notifications_native_dialog_message_text_color = 0x7f04000b;
  }

  public static final class dimen {
    private dimen() {}

    public static final int ln_notifications_dp_0 = 0x7f050669;

    public static final int ln_notifications_dp_0_1 = 0x7f05066a;

    public static final int ln_notifications_dp_0_5 = 0x7f05066b;

    public static final int ln_notifications_dp_1 = 0x7f05066c;

    public static final int ln_notifications_dp_10 = 0x7f05066d;

    public static final int ln_notifications_dp_100 = 0x7f05066e;

    public static final int ln_notifications_dp_1000 = 0x7f05066f;

    public static final int ln_notifications_dp_101 = 0x7f050670;

    public static final int ln_notifications_dp_102 = 0x7f050671;

    public static final int ln_notifications_dp_103 = 0x7f050672;

    public static final int ln_notifications_dp_104 = 0x7f050673;

    public static final int ln_notifications_dp_104_5 = 0x7f050674;

    public static final int ln_notifications_dp_105 = 0x7f050675;

    public static final int ln_notifications_dp_106 = 0x7f050676;

    public static final int ln_notifications_dp_107 = 0x7f050677;

    public static final int ln_notifications_dp_108 = 0x7f050678;

    public static final int ln_notifications_dp_109 = 0x7f050679;

    public static final int ln_notifications_dp_11 = 0x7f05067a;

    public static final int ln_notifications_dp_110 = 0x7f05067b;

    public static final int ln_notifications_dp_111 = 0x7f05067c;

    public static final int ln_notifications_dp_112 = 0x7f05067d;

    public static final int ln_notifications_dp_113 = 0x7f05067e;

    public static final int ln_notifications_dp_114 = 0x7f05067f;

    public static final int ln_notifications_dp_115 = 0x7f050680;

    public static final int ln_notifications_dp_116 = 0x7f050681;

    public static final int ln_notifications_dp_117 = 0x7f050682;

    public static final int ln_notifications_dp_118 = 0x7f050683;

    public static final int ln_notifications_dp_119 = 0x7f050684;

    public static final int ln_notifications_dp_12 = 0x7f050685;

    public static final int ln_notifications_dp_120 = 0x7f050686;

    public static final int ln_notifications_dp_121 = 0x7f050687;

    public static final int ln_notifications_dp_122 = 0x7f050688;

    public static final int ln_notifications_dp_123 = 0x7f050689;

    public static final int ln_notifications_dp_124 = 0x7f05068a;

    public static final int ln_notifications_dp_125 = 0x7f05068b;

    public static final int ln_notifications_dp_126 = 0x7f05068c;

    public static final int ln_notifications_dp_127 = 0x7f05068d;

    public static final int ln_notifications_dp_128 = 0x7f05068e;

    public static final int ln_notifications_dp_129 = 0x7f05068f;

    public static final int ln_notifications_dp_13 = 0x7f050690;

    public static final int ln_notifications_dp_130 = 0x7f050691;

    public static final int ln_notifications_dp_131 = 0x7f050692;

    public static final int ln_notifications_dp_132 = 0x7f050693;

    public static final int ln_notifications_dp_133 = 0x7f050694;

    public static final int ln_notifications_dp_134 = 0x7f050695;

    public static final int ln_notifications_dp_134_5 = 0x7f050696;

    public static final int ln_notifications_dp_135 = 0x7f050697;

    public static final int ln_notifications_dp_136 = 0x7f050698;

    public static final int ln_notifications_dp_137 = 0x7f050699;

    public static final int ln_notifications_dp_138 = 0x7f05069a;

    public static final int ln_notifications_dp_139 = 0x7f05069b;

    public static final int ln_notifications_dp_14 = 0x7f05069c;

    public static final int ln_notifications_dp_140 = 0x7f05069d;

    public static final int ln_notifications_dp_141 = 0x7f05069e;

    public static final int ln_notifications_dp_142 = 0x7f05069f;

    public static final int ln_notifications_dp_143 = 0x7f0506a0;

    public static final int ln_notifications_dp_144 = 0x7f0506a1;

    public static final int ln_notifications_dp_145 = 0x7f0506a2;

    public static final int ln_notifications_dp_146 = 0x7f0506a3;

    public static final int ln_notifications_dp_147 = 0x7f0506a4;

    public static final int ln_notifications_dp_148 = 0x7f0506a5;

    public static final int ln_notifications_dp_149 = 0x7f0506a6;

    public static final int ln_notifications_dp_15 = 0x7f0506a7;

    public static final int ln_notifications_dp_150 = 0x7f0506a8;

    public static final int ln_notifications_dp_151 = 0x7f0506a9;

    public static final int ln_notifications_dp_152 = 0x7f0506aa;

    public static final int ln_notifications_dp_153 = 0x7f0506ab;

    public static final int ln_notifications_dp_154 = 0x7f0506ac;

    public static final int ln_notifications_dp_155 = 0x7f0506ad;

    public static final int ln_notifications_dp_156 = 0x7f0506ae;

    public static final int ln_notifications_dp_157 = 0x7f0506af;

    public static final int ln_notifications_dp_158 = 0x7f0506b0;

    public static final int ln_notifications_dp_159 = 0x7f0506b1;

    public static final int ln_notifications_dp_16 = 0x7f0506b2;

    public static final int ln_notifications_dp_160 = 0x7f0506b3;

    public static final int ln_notifications_dp_161 = 0x7f0506b4;

    public static final int ln_notifications_dp_162 = 0x7f0506b5;

    public static final int ln_notifications_dp_163 = 0x7f0506b6;

    public static final int ln_notifications_dp_164 = 0x7f0506b7;

    public static final int ln_notifications_dp_165 = 0x7f0506b8;

    public static final int ln_notifications_dp_166 = 0x7f0506b9;

    public static final int ln_notifications_dp_167 = 0x7f0506ba;

    public static final int ln_notifications_dp_168 = 0x7f0506bb;

    public static final int ln_notifications_dp_169 = 0x7f0506bc;

    public static final int ln_notifications_dp_17 = 0x7f0506bd;

    public static final int ln_notifications_dp_170 = 0x7f0506be;

    public static final int ln_notifications_dp_171 = 0x7f0506bf;

    public static final int ln_notifications_dp_172 = 0x7f0506c0;

    public static final int ln_notifications_dp_173 = 0x7f0506c1;

    public static final int ln_notifications_dp_174 = 0x7f0506c2;

    public static final int ln_notifications_dp_175 = 0x7f0506c3;

    public static final int ln_notifications_dp_176 = 0x7f0506c4;

    public static final int ln_notifications_dp_177 = 0x7f0506c5;

    public static final int ln_notifications_dp_178 = 0x7f0506c6;

    public static final int ln_notifications_dp_179 = 0x7f0506c7;

    public static final int ln_notifications_dp_18 = 0x7f0506c8;

    public static final int ln_notifications_dp_180 = 0x7f0506c9;

    public static final int ln_notifications_dp_181 = 0x7f0506ca;

    public static final int ln_notifications_dp_182 = 0x7f0506cb;

    public static final int ln_notifications_dp_183 = 0x7f0506cc;

    public static final int ln_notifications_dp_184 = 0x7f0506cd;

    public static final int ln_notifications_dp_185 = 0x7f0506ce;

    public static final int ln_notifications_dp_186 = 0x7f0506cf;

    public static final int ln_notifications_dp_187 = 0x7f0506d0;

    public static final int ln_notifications_dp_188 = 0x7f0506d1;

    public static final int ln_notifications_dp_189 = 0x7f0506d2;

    public static final int ln_notifications_dp_19 = 0x7f0506d3;

    public static final int ln_notifications_dp_190 = 0x7f0506d4;

    public static final int ln_notifications_dp_191 = 0x7f0506d5;

    public static final int ln_notifications_dp_191_25 = 0x7f0506d6;

    public static final int ln_notifications_dp_192 = 0x7f0506d7;

    public static final int ln_notifications_dp_193 = 0x7f0506d8;

    public static final int ln_notifications_dp_194 = 0x7f0506d9;

    public static final int ln_notifications_dp_195 = 0x7f0506da;

    public static final int ln_notifications_dp_196 = 0x7f0506db;

    public static final int ln_notifications_dp_197 = 0x7f0506dc;

    public static final int ln_notifications_dp_198 = 0x7f0506dd;

    public static final int ln_notifications_dp_199 = 0x7f0506de;

    public static final int ln_notifications_dp_1_5 = 0x7f0506df;

    public static final int ln_notifications_dp_2 = 0x7f0506e0;

    public static final int ln_notifications_dp_20 = 0x7f0506e1;

    public static final int ln_notifications_dp_200 = 0x7f0506e2;

    public static final int ln_notifications_dp_201 = 0x7f0506e3;

    public static final int ln_notifications_dp_202 = 0x7f0506e4;

    public static final int ln_notifications_dp_203 = 0x7f0506e5;

    public static final int ln_notifications_dp_204 = 0x7f0506e6;

    public static final int ln_notifications_dp_205 = 0x7f0506e7;

    public static final int ln_notifications_dp_206 = 0x7f0506e8;

    public static final int ln_notifications_dp_207 = 0x7f0506e9;

    public static final int ln_notifications_dp_208 = 0x7f0506ea;

    public static final int ln_notifications_dp_209 = 0x7f0506eb;

    public static final int ln_notifications_dp_21 = 0x7f0506ec;

    public static final int ln_notifications_dp_210 = 0x7f0506ed;

    public static final int ln_notifications_dp_211 = 0x7f0506ee;

    public static final int ln_notifications_dp_212 = 0x7f0506ef;

    public static final int ln_notifications_dp_213 = 0x7f0506f0;

    public static final int ln_notifications_dp_214 = 0x7f0506f1;

    public static final int ln_notifications_dp_215 = 0x7f0506f2;

    public static final int ln_notifications_dp_216 = 0x7f0506f3;

    public static final int ln_notifications_dp_217 = 0x7f0506f4;

    public static final int ln_notifications_dp_218 = 0x7f0506f5;

    public static final int ln_notifications_dp_219 = 0x7f0506f6;

    public static final int ln_notifications_dp_22 = 0x7f0506f7;

    public static final int ln_notifications_dp_220 = 0x7f0506f8;

    public static final int ln_notifications_dp_221 = 0x7f0506f9;

    public static final int ln_notifications_dp_222 = 0x7f0506fa;

    public static final int ln_notifications_dp_223 = 0x7f0506fb;

    public static final int ln_notifications_dp_224 = 0x7f0506fc;

    public static final int ln_notifications_dp_225 = 0x7f0506fd;

    public static final int ln_notifications_dp_226 = 0x7f0506fe;

    public static final int ln_notifications_dp_227 = 0x7f0506ff;

    public static final int ln_notifications_dp_228 = 0x7f050700;

    public static final int ln_notifications_dp_229 = 0x7f050701;

    public static final int ln_notifications_dp_23 = 0x7f050702;

    public static final int ln_notifications_dp_230 = 0x7f050703;

    public static final int ln_notifications_dp_231 = 0x7f050704;

    public static final int ln_notifications_dp_232 = 0x7f050705;

    public static final int ln_notifications_dp_233 = 0x7f050706;

    public static final int ln_notifications_dp_234 = 0x7f050707;

    public static final int ln_notifications_dp_235 = 0x7f050708;

    public static final int ln_notifications_dp_236 = 0x7f050709;

    public static final int ln_notifications_dp_237 = 0x7f05070a;

    public static final int ln_notifications_dp_238 = 0x7f05070b;

    public static final int ln_notifications_dp_239 = 0x7f05070c;

    public static final int ln_notifications_dp_24 = 0x7f05070d;

    public static final int ln_notifications_dp_240 = 0x7f05070e;

    public static final int ln_notifications_dp_241 = 0x7f05070f;

    public static final int ln_notifications_dp_242 = 0x7f050710;

    public static final int ln_notifications_dp_243 = 0x7f050711;

    public static final int ln_notifications_dp_244 = 0x7f050712;

    public static final int ln_notifications_dp_245 = 0x7f050713;

    public static final int ln_notifications_dp_246 = 0x7f050714;

    public static final int ln_notifications_dp_247 = 0x7f050715;

    public static final int ln_notifications_dp_248 = 0x7f050716;

    public static final int ln_notifications_dp_249 = 0x7f050717;

    public static final int ln_notifications_dp_25 = 0x7f050718;

    public static final int ln_notifications_dp_250 = 0x7f050719;

    public static final int ln_notifications_dp_251 = 0x7f05071a;

    public static final int ln_notifications_dp_252 = 0x7f05071b;

    public static final int ln_notifications_dp_253 = 0x7f05071c;

    public static final int ln_notifications_dp_254 = 0x7f05071d;

    public static final int ln_notifications_dp_255 = 0x7f05071e;

    public static final int ln_notifications_dp_256 = 0x7f05071f;

    public static final int ln_notifications_dp_257 = 0x7f050720;

    public static final int ln_notifications_dp_258 = 0x7f050721;

    public static final int ln_notifications_dp_259 = 0x7f050722;

    public static final int ln_notifications_dp_26 = 0x7f050723;

    public static final int ln_notifications_dp_260 = 0x7f050724;

    public static final int ln_notifications_dp_261 = 0x7f050725;

    public static final int ln_notifications_dp_262 = 0x7f050726;

    public static final int ln_notifications_dp_263 = 0x7f050727;

    public static final int ln_notifications_dp_264 = 0x7f050728;

    public static final int ln_notifications_dp_265 = 0x7f050729;

    public static final int ln_notifications_dp_266 = 0x7f05072a;

    public static final int ln_notifications_dp_267 = 0x7f05072b;

    public static final int ln_notifications_dp_268 = 0x7f05072c;

    public static final int ln_notifications_dp_269 = 0x7f05072d;

    public static final int ln_notifications_dp_27 = 0x7f05072e;

    public static final int ln_notifications_dp_270 = 0x7f05072f;

    public static final int ln_notifications_dp_271 = 0x7f050730;

    public static final int ln_notifications_dp_272 = 0x7f050731;

    public static final int ln_notifications_dp_273 = 0x7f050732;

    public static final int ln_notifications_dp_274 = 0x7f050733;

    public static final int ln_notifications_dp_275 = 0x7f050734;

    public static final int ln_notifications_dp_276 = 0x7f050735;

    public static final int ln_notifications_dp_277 = 0x7f050736;

    public static final int ln_notifications_dp_278 = 0x7f050737;

    public static final int ln_notifications_dp_279 = 0x7f050738;

    public static final int ln_notifications_dp_28 = 0x7f050739;

    public static final int ln_notifications_dp_280 = 0x7f05073a;

    public static final int ln_notifications_dp_281 = 0x7f05073b;

    public static final int ln_notifications_dp_282 = 0x7f05073c;

    public static final int ln_notifications_dp_283 = 0x7f05073d;

    public static final int ln_notifications_dp_284 = 0x7f05073e;

    public static final int ln_notifications_dp_285 = 0x7f05073f;

    public static final int ln_notifications_dp_286 = 0x7f050740;

    public static final int ln_notifications_dp_287 = 0x7f050741;

    public static final int ln_notifications_dp_288 = 0x7f050742;

    public static final int ln_notifications_dp_289 = 0x7f050743;

    public static final int ln_notifications_dp_29 = 0x7f050744;

    public static final int ln_notifications_dp_290 = 0x7f050745;

    public static final int ln_notifications_dp_291 = 0x7f050746;

    public static final int ln_notifications_dp_292 = 0x7f050747;

    public static final int ln_notifications_dp_293 = 0x7f050748;

    public static final int ln_notifications_dp_294 = 0x7f050749;

    public static final int ln_notifications_dp_295 = 0x7f05074a;

    public static final int ln_notifications_dp_296 = 0x7f05074b;

    public static final int ln_notifications_dp_297 = 0x7f05074c;

    public static final int ln_notifications_dp_298 = 0x7f05074d;

    public static final int ln_notifications_dp_299 = 0x7f05074e;

    public static final int ln_notifications_dp_2_5 = 0x7f05074f;

    public static final int ln_notifications_dp_3 = 0x7f050750;

    public static final int ln_notifications_dp_30 = 0x7f050751;

    public static final int ln_notifications_dp_300 = 0x7f050752;

    public static final int ln_notifications_dp_301 = 0x7f050753;

    public static final int ln_notifications_dp_302 = 0x7f050754;

    public static final int ln_notifications_dp_303 = 0x7f050755;

    public static final int ln_notifications_dp_304 = 0x7f050756;

    public static final int ln_notifications_dp_305 = 0x7f050757;

    public static final int ln_notifications_dp_306 = 0x7f050758;

    public static final int ln_notifications_dp_307 = 0x7f050759;

    public static final int ln_notifications_dp_308 = 0x7f05075a;

    public static final int ln_notifications_dp_309 = 0x7f05075b;

    public static final int ln_notifications_dp_31 = 0x7f05075c;

    public static final int ln_notifications_dp_310 = 0x7f05075d;

    public static final int ln_notifications_dp_311 = 0x7f05075e;

    public static final int ln_notifications_dp_312 = 0x7f05075f;

    public static final int ln_notifications_dp_313 = 0x7f050760;

    public static final int ln_notifications_dp_314 = 0x7f050761;

    public static final int ln_notifications_dp_315 = 0x7f050762;

    public static final int ln_notifications_dp_316 = 0x7f050763;

    public static final int ln_notifications_dp_317 = 0x7f050764;

    public static final int ln_notifications_dp_318 = 0x7f050765;

    public static final int ln_notifications_dp_319 = 0x7f050766;

    public static final int ln_notifications_dp_32 = 0x7f050767;

    public static final int ln_notifications_dp_320 = 0x7f050768;

    public static final int ln_notifications_dp_321 = 0x7f050769;

    public static final int ln_notifications_dp_322 = 0x7f05076a;

    public static final int ln_notifications_dp_323 = 0x7f05076b;

    public static final int ln_notifications_dp_324 = 0x7f05076c;

    public static final int ln_notifications_dp_325 = 0x7f05076d;

    public static final int ln_notifications_dp_326 = 0x7f05076e;

    public static final int ln_notifications_dp_327 = 0x7f05076f;

    public static final int ln_notifications_dp_328 = 0x7f050770;

    public static final int ln_notifications_dp_329 = 0x7f050771;

    public static final int ln_notifications_dp_33 = 0x7f050772;

    public static final int ln_notifications_dp_330 = 0x7f050773;

    public static final int ln_notifications_dp_331 = 0x7f050774;

    public static final int ln_notifications_dp_332 = 0x7f050775;

    public static final int ln_notifications_dp_333 = 0x7f050776;

    public static final int ln_notifications_dp_334 = 0x7f050777;

    public static final int ln_notifications_dp_335 = 0x7f050778;

    public static final int ln_notifications_dp_336 = 0x7f050779;

    public static final int ln_notifications_dp_337 = 0x7f05077a;

    public static final int ln_notifications_dp_338 = 0x7f05077b;

    public static final int ln_notifications_dp_339 = 0x7f05077c;

    public static final int ln_notifications_dp_34 = 0x7f05077d;

    public static final int ln_notifications_dp_340 = 0x7f05077e;

    public static final int ln_notifications_dp_341 = 0x7f05077f;

    public static final int ln_notifications_dp_342 = 0x7f050780;

    public static final int ln_notifications_dp_343 = 0x7f050781;

    public static final int ln_notifications_dp_344 = 0x7f050782;

    public static final int ln_notifications_dp_345 = 0x7f050783;

    public static final int ln_notifications_dp_346 = 0x7f050784;

    public static final int ln_notifications_dp_347 = 0x7f050785;

    public static final int ln_notifications_dp_348 = 0x7f050786;

    public static final int ln_notifications_dp_349 = 0x7f050787;

    public static final int ln_notifications_dp_35 = 0x7f050788;

    public static final int ln_notifications_dp_350 = 0x7f050789;

    public static final int ln_notifications_dp_351 = 0x7f05078a;

    public static final int ln_notifications_dp_352 = 0x7f05078b;

    public static final int ln_notifications_dp_353 = 0x7f05078c;

    public static final int ln_notifications_dp_354 = 0x7f05078d;

    public static final int ln_notifications_dp_355 = 0x7f05078e;

    public static final int ln_notifications_dp_356 = 0x7f05078f;

    public static final int ln_notifications_dp_357 = 0x7f050790;

    public static final int ln_notifications_dp_358 = 0x7f050791;

    public static final int ln_notifications_dp_359 = 0x7f050792;

    public static final int ln_notifications_dp_36 = 0x7f050793;

    public static final int ln_notifications_dp_360 = 0x7f050794;

    public static final int ln_notifications_dp_365 = 0x7f050795;

    public static final int ln_notifications_dp_37 = 0x7f050796;

    public static final int ln_notifications_dp_370 = 0x7f050797;

    public static final int ln_notifications_dp_38 = 0x7f050798;

    public static final int ln_notifications_dp_39 = 0x7f050799;

    public static final int ln_notifications_dp_3_5 = 0x7f05079a;

    public static final int ln_notifications_dp_4 = 0x7f05079b;

    public static final int ln_notifications_dp_40 = 0x7f05079c;

    public static final int ln_notifications_dp_400 = 0x7f05079d;

    public static final int ln_notifications_dp_41 = 0x7f05079e;

    public static final int ln_notifications_dp_410 = 0x7f05079f;

    public static final int ln_notifications_dp_412 = 0x7f0507a0;

    public static final int ln_notifications_dp_42 = 0x7f0507a1;

    public static final int ln_notifications_dp_422 = 0x7f0507a2;

    public static final int ln_notifications_dp_43 = 0x7f0507a3;

    public static final int ln_notifications_dp_44 = 0x7f0507a4;

    public static final int ln_notifications_dp_45 = 0x7f0507a5;

    public static final int ln_notifications_dp_454 = 0x7f0507a6;

    public static final int ln_notifications_dp_46 = 0x7f0507a7;

    public static final int ln_notifications_dp_47 = 0x7f0507a8;

    public static final int ln_notifications_dp_472 = 0x7f0507a9;

    public static final int ln_notifications_dp_48 = 0x7f0507aa;

    public static final int ln_notifications_dp_49 = 0x7f0507ab;

    public static final int ln_notifications_dp_4_5 = 0x7f0507ac;

    public static final int ln_notifications_dp_5 = 0x7f0507ad;

    public static final int ln_notifications_dp_50 = 0x7f0507ae;

    public static final int ln_notifications_dp_500 = 0x7f0507af;

    public static final int ln_notifications_dp_51 = 0x7f0507b0;

    public static final int ln_notifications_dp_52 = 0x7f0507b1;

    public static final int ln_notifications_dp_53 = 0x7f0507b2;

    public static final int ln_notifications_dp_54 = 0x7f0507b3;

    public static final int ln_notifications_dp_542_5 = 0x7f0507b4;

    public static final int ln_notifications_dp_549 = 0x7f0507b5;

    public static final int ln_notifications_dp_55 = 0x7f0507b6;

    public static final int ln_notifications_dp_56 = 0x7f0507b7;

    public static final int ln_notifications_dp_57 = 0x7f0507b8;

    public static final int ln_notifications_dp_58 = 0x7f0507b9;

    public static final int ln_notifications_dp_59 = 0x7f0507ba;

    public static final int ln_notifications_dp_6 = 0x7f0507bb;

    public static final int ln_notifications_dp_60 = 0x7f0507bc;

    public static final int ln_notifications_dp_600 = 0x7f0507bd;

    public static final int ln_notifications_dp_61 = 0x7f0507be;

    public static final int ln_notifications_dp_62 = 0x7f0507bf;

    public static final int ln_notifications_dp_63 = 0x7f0507c0;

    public static final int ln_notifications_dp_64 = 0x7f0507c1;

    public static final int ln_notifications_dp_640 = 0x7f0507c2;

    public static final int ln_notifications_dp_65 = 0x7f0507c3;

    public static final int ln_notifications_dp_66 = 0x7f0507c4;

    public static final int ln_notifications_dp_67 = 0x7f0507c5;

    public static final int ln_notifications_dp_68 = 0x7f0507c6;

    public static final int ln_notifications_dp_69 = 0x7f0507c7;

    public static final int ln_notifications_dp_7 = 0x7f0507c8;

    public static final int ln_notifications_dp_70 = 0x7f0507c9;

    public static final int ln_notifications_dp_71 = 0x7f0507ca;

    public static final int ln_notifications_dp_72 = 0x7f0507cb;

    public static final int ln_notifications_dp_720 = 0x7f0507cc;

    public static final int ln_notifications_dp_723_5 = 0x7f0507cd;

    public static final int ln_notifications_dp_73 = 0x7f0507ce;

    public static final int ln_notifications_dp_74 = 0x7f0507cf;

    public static final int ln_notifications_dp_75 = 0x7f0507d0;

    public static final int ln_notifications_dp_76 = 0x7f0507d1;

    public static final int ln_notifications_dp_77 = 0x7f0507d2;

    public static final int ln_notifications_dp_78 = 0x7f0507d3;

    public static final int ln_notifications_dp_79 = 0x7f0507d4;

    public static final int ln_notifications_dp_7_5 = 0x7f0507d5;

    public static final int ln_notifications_dp_8 = 0x7f0507d6;

    public static final int ln_notifications_dp_80 = 0x7f0507d7;

    public static final int ln_notifications_dp_81 = 0x7f0507d8;

    public static final int ln_notifications_dp_82 = 0x7f0507d9;

    public static final int ln_notifications_dp_83 = 0x7f0507da;

    public static final int ln_notifications_dp_84 = 0x7f0507db;

    public static final int ln_notifications_dp_85 = 0x7f0507dc;

    public static final int ln_notifications_dp_86 = 0x7f0507dd;

    public static final int ln_notifications_dp_87 = 0x7f0507de;

    public static final int ln_notifications_dp_88 = 0x7f0507df;

    public static final int ln_notifications_dp_89 = 0x7f0507e0;

    public static final int ln_notifications_dp_9 = 0x7f0507e1;

    public static final int ln_notifications_dp_90 = 0x7f0507e2;

    public static final int ln_notifications_dp_91 = 0x7f0507e3;

    public static final int ln_notifications_dp_92 = 0x7f0507e4;

    public static final int ln_notifications_dp_922_5 = 0x7f0507e5;

    public static final int ln_notifications_dp_93 = 0x7f0507e6;

    public static final int ln_notifications_dp_94 = 0x7f0507e7;

    public static final int ln_notifications_dp_95 = 0x7f0507e8;

    public static final int ln_notifications_dp_96 = 0x7f0507e9;

    public static final int ln_notifications_dp_97 = 0x7f0507ea;

    public static final int ln_notifications_dp_98 = 0x7f0507eb;

    public static final int ln_notifications_dp_99 = 0x7f0507ec;

    public static final int ln_notifications_dp_m_1 = 0x7f0507ed;

    public static final int ln_notifications_dp_m_10 = 0x7f0507ee;

    public static final int ln_notifications_dp_m_12 = 0x7f0507ef;

    public static final int ln_notifications_dp_m_2 = 0x7f0507f0;

    public static final int ln_notifications_dp_m_20 = 0x7f0507f1;

    public static final int ln_notifications_dp_m_30 = 0x7f0507f2;

    public static final int ln_notifications_dp_m_5 = 0x7f0507f3;

    public static final int ln_notifications_dp_m_60 = 0x7f0507f4;

    public static final int ln_notifications_dp_m_8 = 0x7f0507f5;

    public static final int ln_notifications_sp_10 = 0x7f0507f6;

    public static final int ln_notifications_sp_11 = 0x7f0507f7;

    public static final int ln_notifications_sp_12 = 0x7f0507f8;

    public static final int ln_notifications_sp_13 = 0x7f0507f9;

    public static final int ln_notifications_sp_14 = 0x7f0507fa;

    public static final int ln_notifications_sp_15 = 0x7f0507fb;

    public static final int ln_notifications_sp_16 = 0x7f0507fc;

    public static final int ln_notifications_sp_17 = 0x7f0507fd;

    public static final int ln_notifications_sp_18 = 0x7f0507fe;

    public static final int ln_notifications_sp_19 = 0x7f0507ff;

    public static final int ln_notifications_sp_20 = 0x7f050800;

    public static final int ln_notifications_sp_21 = 0x7f050801;

    public static final int ln_notifications_sp_22 = 0x7f050802;

    public static final int ln_notifications_sp_23 = 0x7f050803;

    public static final int ln_notifications_sp_24 = 0x7f050804;

    public static final int ln_notifications_sp_25 = 0x7f050805;

    public static final int ln_notifications_sp_28 = 0x7f050806;

    public static final int ln_notifications_sp_30 = 0x7f050807;

    public static final int ln_notifications_sp_32 = 0x7f050808;

    public static final int ln_notifications_sp_34 = 0x7f050809;

    public static final int ln_notifications_sp_36 = 0x7f05080a;

    public static final int ln_notifications_sp_38 = 0x7f05080b;

    public static final int ln_notifications_sp_40 = 0x7f05080c;

    public static final int ln_notifications_sp_42 = 0x7f05080d;

    public static final int ln_notifications_sp_48 = 0x7f05080e;

    public static final int ln_notifications_sp_6 = 0x7f05080f;

    public static final int ln_notifications_sp_7 = 0x7f050810;

    public static final int ln_notifications_sp_8 = 0x7f050811;

    public static final int ln_notifications_sp_9 = 0x7f050812;
  }

  public static final class drawable {
    private drawable() {}

    public static final int ln_notifications_checkbox_white = 0x7f0600dc;

    public static final int ln_notifications_checkbox_white_checked = 0x7f0600dd;

    public static final int ln_notifications_checkbox_white_unchecked = 0x7f0600de;

    public static final int ln_notifications_icon_native_dialog_close = 0x7f0600df;

    public static final int ln_notifications_icon_picture_dialog_close = 0x7f0600e0;

    public static final int ln_notifications_image_native_dialog_action = 0x7f0600e1;

    public static final int ln_notifications_image_native_dialog_background = 0x7f0600e2;

    public static final int ln_notifications_image_native_dialog_content = 0x7f0600e3;

    public static final int picture = 0x7f060103;
  }

  public static final class id {
    private id() {}

    public static final int ln_notifications_cb_dont_show_today = 0x7f070143;

    public static final int ln_notifications_fl_bg = 0x7f070144;

    public static final int ln_notifications_fl_container = 0x7f070145;

    public static final int ln_notifications_iv_action = 0x7f070146;

    public static final int ln_notifications_iv_background = 0x7f070147;

    public static final int ln_notifications_iv_close = 0x7f070148;

    public static final int ln_notifications_iv_content = 0x7f070149;

    public static final int ln_notifications_iv_picture = 0x7f07014a;

    public static final int ln_notifications_ll_background = 0x7f07014b;

    public static final int ln_notifications_ll_content = 0x7f07014c;

    public static final int ln_notifications_ll_root = 0x7f07014d;

    public static final int ln_notifications_tv_message = 0x7f07014e;
  }

  public static final class layout {
    private layout() {}

    public static final int ln_notifications_dialog_native_popup = 0x7f08002f;

    public static final int ln_notifications_dialog_picture_popup = 0x7f080030;

    public static final int ln_notifications_dialog_webview_popup = 0x7f080031;
  }

  public static final class style {
    private style() {}

    public static final int LNNotificationsBaseTransparentTheme = 0x7f0d0002;

    public static final int LNNotificationsTransparentTheme = 0x7f0d0003;
  }
}
