// Stand-in for the ConvenientBanner library's click listener (not the library itself):
// told the position of a banner page that was clicked.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {
    void onItemClick(int position);
}
