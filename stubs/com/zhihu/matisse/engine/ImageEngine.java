// Stand-in for the Matisse picker library's image-loading engine (not the library itself).
// The stand-in picker hands picking to the system picker and calls no engine member, so the
// interface is empty.
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
