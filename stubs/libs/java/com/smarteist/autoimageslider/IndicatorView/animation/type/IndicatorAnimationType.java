// Stand-in for the Smarteist image slider: com.smarteist.autoimageslider.IndicatorView.animation.type.IndicatorAnimationType.
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/** How the slider's indicator moves between dots. */
public enum IndicatorAnimationType {
    WORM
}
