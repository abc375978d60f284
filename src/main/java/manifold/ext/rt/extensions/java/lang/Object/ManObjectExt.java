/*
 * Adds two extensions to Object: a cached zero-length array per element class, and jailbreak,
 * which returns its receiver unchanged.
 */
package manifold.ext.rt.extensions.java.lang.Object;

import java.lang.reflect.Array;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import manifold.ext.rt.api.Extension;
import manifold.ext.rt.api.Self;
import manifold.ext.rt.api.This;

@Extension
public class ManObjectExt {

  private static final Map<Class, Object> classToEmptyArray = new ConcurrentHashMap<>();

  public static <E> E[] emptyArray(Class<E> clazz) {
    // computeIfAbsent builds one zero-length array per class and returns that same instance on
    // every later call.
    return (E[])classToEmptyArray.computeIfAbsent( clazz, c -> {
      return Array.newInstance(c, 0);
    } );
  }

  @Self
  public static Object jailbreak(@This Object thisObject) {
    return thisObject;
  }}
