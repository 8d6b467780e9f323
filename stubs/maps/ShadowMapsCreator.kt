// Stands in for Google Play services' map renderer, which these machines lack (compiled with the
// tests and in force for each of them through robolectric.properties): a Robolectric shadow of the
// maps library's lookup of its creator. The delegates it hands the library are made with
// java.lang.reflect.Proxy: they accept every call and render nothing; each map keeps what the app
// drew on it (markers, lines, the camera's target), which a test reads with drawn().
package com.seltalio.vigo.maps

import android.content.Context
import android.os.Handler
import android.os.IInterface
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.dynamic.IObjectWrapper
import com.google.android.gms.dynamic.ObjectWrapper
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.internal.IGoogleMapDelegate
import com.google.android.gms.maps.internal.IMapFragmentDelegate
import com.google.android.gms.maps.internal.zzap
import com.google.android.gms.maps.internal.zzbz
import com.google.android.gms.maps.internal.zze
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.PolylineOptions
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** What the app drew on one map. */
class DrawnMap {
    val markers = mutableListOf<LatLng>()
    val lines = mutableListOf<List<LatLng>>()
    var camera: LatLng? = null
}

/** What the app drew on this map fragment's map. */
fun SupportMapFragment.drawn(): DrawnMap = (requireView() as ViewGroup).getChildAt(0).tag as DrawnMap

@Implements(value = zzbz::class, isInAndroidSdk = false)
class ShadowMapsCreator {
    companion object {
        @JvmStatic
        @Implementation
        fun zza(context: Context): zze = standIn(zze::class.java) { method, args ->
            if (method.returnType == IMapFragmentDelegate::class.java) mapFragment() else answer(method, args)
        }

        /** A map fragment's delegate: a plain view, and one map that it hands out when it is ready. */
        private fun mapFragment(): IMapFragmentDelegate {
            val drawn = DrawnMap()
            val map = standIn(IGoogleMapDelegate::class.java) { method, args ->
                when (method.name) {
                    "addMarker" -> drawn.markers += (args[0] as MarkerOptions).position
                    "addPolyline" -> drawn.lines += (args[0] as PolylineOptions).points.toList()
                    "clear" -> drawn.run { markers.clear(); lines.clear() }
                    "moveCamera", "animateCamera" -> drawn.camera = when (val update = ObjectWrapper.unwrap<Any>(args[0] as IObjectWrapper)) {
                        is CameraPosition -> update.target
                        is LatLngBounds -> update.center
                        else -> drawn.camera
                    }
                }
                answer(method, args)
            }
            return standIn(IMapFragmentDelegate::class.java) { method, args ->
                when (method.name) {
                    "onCreateView" -> ObjectWrapper.wrap(View(ObjectWrapper.unwrap<LayoutInflater>(args[0] as IObjectWrapper).context).apply { tag = drawn })
                    "getMap" -> map
                    "getMapAsync" -> Handler(Looper.getMainLooper()).post { (args[0] as zzap).zza(map) }
                    else -> answer(method, args)
                }
            }
        }

        /** What a delegate answers by default: another delegate, a wrapper of what was asked, or nothing. */
        private fun answer(method: Method, args: Array<Any?>): Any? = when (val type = method.returnType) {
            IObjectWrapper::class.java -> ObjectWrapper.wrap(args.firstOrNull())
            java.lang.Boolean.TYPE -> false
            Integer.TYPE -> 0
            java.lang.Float.TYPE -> 0f
            else -> if (IInterface::class.java.isAssignableFrom(type)) standIn(type) { m, a -> answer(m, a) } else null
        }

        private fun <T> standIn(type: Class<T>, answer: (Method, Array<Any?>) -> Any?): T =
            type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { proxy, method, args ->
                when (method.name) {
                    "equals" -> proxy === args!![0]
                    "hashCode" -> System.identityHashCode(proxy)
                    "toString" -> type.simpleName
                    else -> answer(method, args ?: emptyArray())
                }
            })
    }
}
