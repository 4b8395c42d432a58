// Stand-in for RongCloud IMKit's IViewProviderListener (io.rong.imkit.widget.adapter): view events a provider may report; the app's providers report none.
package io.rong.imkit.widget.adapter;

public interface IViewProviderListener<T> {
}
