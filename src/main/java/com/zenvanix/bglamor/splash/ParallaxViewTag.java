package com.zenvanix.bglamor.splash;

/**
 * Entry and exit offsets and fades for one view on a splash page.
 */
public class ParallaxViewTag
{
    protected float xIn;//从哪里移动至默认位置
    protected float yIn;
    protected float xOut;//从默认位置移动至哪里
    protected float yOut;
    protected float alphaIn;//淡入, 0f -> 1f
    protected float alphaOut;//淡出, 1f -> 0f
}
