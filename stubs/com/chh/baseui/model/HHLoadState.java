// Stand-in for the maker's base-UI library com.chh.baseui (not served): its load states.
package com.chh.baseui.model;

public enum HHLoadState {
    SUCCESS
}
