package com.jalnetro.solarterms.comm;

import com.zhihu.matisse.engine.ImageEngine;

// The picker's image engine. The stand-in picker hands picking to the system picker and calls no
// engine member, so nothing is loaded through Glide here.
public class MyGlideEngine implements ImageEngine {
}
