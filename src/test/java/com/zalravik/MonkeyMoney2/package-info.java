/**
 * The game's tests run with real pixels: in Robolectric's legacy graphics mode a canvas keeps a text
 * record of every draw, which grows with each frame and slows long runs to a crawl.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.zalravik.MonkeyMoney2;

import org.robolectric.annotation.GraphicsMode;
