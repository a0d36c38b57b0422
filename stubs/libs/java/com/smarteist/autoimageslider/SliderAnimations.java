// Stand-in for the Smarteist image slider: com.smarteist.autoimageslider.SliderAnimations.
package com.smarteist.autoimageslider;

/** How slider pages change. */
public enum SliderAnimations {
    /** pages slide side by side */
    SIMPLETRANSFORMATION
}
