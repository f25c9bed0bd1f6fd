package com.jalnetro.solarterms.comm;

import com.zhihu.matisse.engine.ImageEngine;

// The picker's image engine, backed by Glide; the stand-in picker calls no engine member.
public class MyGlideEngine implements ImageEngine {
}
