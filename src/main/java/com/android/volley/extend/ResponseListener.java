package com.android.volley.extend;

import com.alibaba.fastjson.util.ParameterizedTypeImpl;
import com.android.volley.VolleyError;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;
import java.lang.reflect.WildcardType;
import java.util.HashMap;
import java.util.Map;

/**
 * Receives the answer of a call, parsed by fastjson into T, the type argument that the
 * listener's subclass gives (directly, or through a generic subclass such as
 * TradeResponseListener&lt;T&gt;). onSuccess may come twice under cache_then_network (the stored
 * answer, then the network's); onFinish comes once, after the last onSuccess or onFail.
 */
public abstract class ResponseListener<T> {

	protected void onSuccess(T response) {
	}

	protected void onFail(VolleyError error) {
	}

	protected void onFinish() {
	}

	/** T as the subclasses bind it; a type variable left open becomes its bound. */
	Type getResponseType() {
		Map<TypeVariable<?>, Type> bound = new HashMap<TypeVariable<?>, Type>();
		Class<?> c = getClass();
		while (c != null && c != ResponseListener.class) {
			Type sup = c.getGenericSuperclass();
			if (sup instanceof ParameterizedType) {
				ParameterizedType p = (ParameterizedType) sup;
				TypeVariable<?>[] vars = ((Class<?>) p.getRawType()).getTypeParameters();
				Type[] args = p.getActualTypeArguments();
				for (int i = 0; i < vars.length; i++) {
					bound.put(vars[i], resolve(args[i], bound));
				}
			}
			c = c.getSuperclass();
		}
		return resolve(ResponseListener.class.getTypeParameters()[0], bound);
	}

	private static Type resolve(Type t, Map<TypeVariable<?>, Type> bound) {
		if (t instanceof TypeVariable) {
			Type b = bound.get(t);
			return b != null ? b : resolve(((TypeVariable<?>) t).getBounds()[0], bound);
		}
		if (t instanceof WildcardType) {
			return resolve(((WildcardType) t).getUpperBounds()[0], bound);
		}
		if (t instanceof ParameterizedType) {
			ParameterizedType p = (ParameterizedType) t;
			Type[] args = p.getActualTypeArguments().clone();
			for (int i = 0; i < args.length; i++) {
				args[i] = resolve(args[i], bound);
			}
			return new ParameterizedTypeImpl(args, p.getOwnerType(), p.getRawType());
		}
		return t;
	}
}
