/*
 * Empty marker interface, implemented by BaseTask; it declares no methods.
 */
package com.belvevik.minecraft.network;

public interface TaskMarker {
}
