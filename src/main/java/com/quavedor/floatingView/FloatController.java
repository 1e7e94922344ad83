package com.quavedor.floatingView;

/** The floating button's controller, as FloatConfig keeps it. */
public class FloatController {
}
