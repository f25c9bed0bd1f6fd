// Stand-in for the ConvenientBanner library's holder factory (not the library itself):
// the banner asks it for one new Holder per page.
package com.bigkoo.convenientbanner.holder;

public interface CBViewHolderCreator<Holder> {
    Holder createHolder();
}
