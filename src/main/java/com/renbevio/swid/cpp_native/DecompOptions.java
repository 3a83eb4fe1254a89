/*
 * Wraps the native decomp_options struct with JavaCPP, declared in sdkinclude.h and linked from
 * library sdkwrap. Constructors allocate the struct and write its four int fields through private
 * native member setters. The public setters return this, so options can be chained.
 */
package com.renbevio.swid.cpp_native;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.javacpp.annotation.Allocator;
import org.bytedeco.javacpp.annotation.MemberSetter;
import org.bytedeco.javacpp.annotation.Name;
import org.bytedeco.javacpp.annotation.Platform;

@Name("decomp_options") @Platform(include="sdkinclude.h", library="sdkwrap")
public class DecompOptions extends Pointer {

    /**
     * allocate must come first, because the field setters write through the native address it
     * creates. The defaults are Fast 0, Smoothing 0, Sharpening 1 and Magnification 0.
     */
    public DecompOptions() { allocate(); Fast(0); Smoothing(0); Sharpening(1); Magnification(0); }
    /**
     * The parameter order is smoothing, sharpening, fast, magnification. It does not match the
     * order of the setFast-style setters, so check arguments by position. this() runs first and
     * the defaults are then overwritten.
     */
    public DecompOptions(int smoothing, int sharpening, int fast, int magnification) { this();
        Smoothing(smoothing);
        Sharpening(sharpening);
        Magnification(magnification);
        Fast(fast);
    }

    public DecompOptions setSmoothing(int val){
        Smoothing(val);
        return this;
    }
    public DecompOptions setFast(int val){
        Fast(val);
        return this;
    }
    public DecompOptions setSharpening(int val){
        Sharpening(val);
        return this;
    }
    public DecompOptions setMagnification(int val){
        Magnification(val);
        return this;
    }

    /* Setters for the fields of the native decomp_options struct. */
    @MemberSetter
    private native void Smoothing(int value);

    @MemberSetter
    private native void Fast(int value);

    @MemberSetter
    private native void Sharpening(int value);

    @MemberSetter
    private native void Magnification(int value);



    @Allocator
    private native void allocate();
}
