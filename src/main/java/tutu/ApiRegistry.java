/*
 * Dispatches calls by method name to instances of registered classes, found by reflection and
 * matched without regard to case. Registering a class creates one instance and one name-to-method
 * table for it, and adds its method names to a shared name set. invokeApi walks every table in
 * registration order, while hasApi and removeApi work only on the name set. clearApis empties both
 * structures together.
 */
package tutu;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lanvelor.fnsdk.core.SdkLog;

public final class ApiRegistry {
    /**
     * Lowercased method names from every registered class; only hasApi reads it. The apiTables
     * list below holds one table per registered class, in registration order.
     */
    private final Set<String> apiNames = new HashSet<String>();
    /*
     * 注册到多个类
     * */
    private final List<Map<String, ApiMethod>> apiTables = new ArrayList<Map<String, ApiMethod>>();

    /**
     * Lowercases the name so that "Login" and "login" map to the same key; a null name stays null.
     */
    private String normalizeName(String name) {
        return name == null ? null : name.toLowerCase();
    }

    /**
     * Null or empty names skip lookup and return null.
     */
    public final Object invokeApi(String apiName, Object... args) {
        Object apiResult = null;
        if (apiName != null && !apiName.isEmpty()) {
            String normalizedName = normalizeName(apiName);

            /*
             * 注册多个类，每个类有相同的方法的处理
             * */
            for (final Map<String, ApiMethod> apiTable : this.apiTables) {
                // Every table holding the name is invoked, not just the first. If two classes
                // define it and return "a" then null, the result is "a", because a later non-null
                // result replaces an earlier one.
                final ApiMethod apiMethod = apiTable.get(normalizedName);
                if (apiMethod != null) {
                    try {
                        // A failure in one class, including a wrong argument count, is printed and
                        // the remaining tables are still tried.
                        Object result = apiMethod.method.invoke(apiMethod.target, args);
                        if (result != null) {
                            apiResult = result;
                        }
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return apiResult;
    }

    public void clearApis() {
        this.apiTables.clear();
        this.apiNames.clear();
    }

    /**
     * The table is added before the class is inspected, so a class with no eligible methods still
     * leaves an empty table behind.
     */
    public final void registerApi(Class<? extends ApiBase> apiClass) {
        final Map<String, ApiMethod> apiTable = new LinkedHashMap<String, ApiMethod>();
        this.apiTables.add(apiTable);

        // Only methods declared by the class itself are taken; inherited ones are not registered.
        final Method[] methodArray = apiClass.getDeclaredMethods();
        if (methodArray != null) {
            Object target = null;
            try {
                // Needs a public no-argument constructor; otherwise target stays null and later
                // calls on these methods fail inside invokeApi's catch.
                target = apiClass.newInstance();
            } catch (Exception e) {
                e.printStackTrace();
            }

            for (Method method : methodArray) {
                int modifier = method.getModifiers();
                // Static, final and private methods are never registered.
                if (Modifier.isStatic(modifier) || Modifier.isFinal(modifier) || Modifier.isPrivate(modifier))
                    continue;

                ApiMethod apiMethod = new ApiMethod(target, method);
                // Overloads, or names differing only in case, share one key, and the method put
                // last replaces the earlier ones.
                apiTable.put(normalizeName(apiMethod.methodName), apiMethod);

                // 所有类的方法集合
                this.apiNames.add(normalizeName(apiMethod.methodName));
            }
        }
    }

    public final void registerApiClass(final String apiClazz) {
        try {
            // The cast is unchecked at runtime, so any class the name resolves to is passed on;
            // lookup failures are only logged.
            registerApi((Class<? extends ApiBase>) Class.forName(apiClazz));
        } catch (Exception e) {
            SdkLog.logError("add apiClass fail, not found class " + apiClazz);
        }
    }

    public final boolean hasApi(final String apiName) {
        return apiName == null || apiName.isEmpty() ? false : this.apiNames.contains(normalizeName(apiName));
    }

    /**
     * Only the name set is changed, which is what hasApi reads.
     */
    public final void removeApi(final String apiName) {
        this.apiNames.remove(normalizeName(apiName));
    }

    /**
     * Pairs a method with the instance it is invoked on.
     */
    private final class ApiMethod {
        private Object target;
        private Method method;
        private String methodName;

        private ApiMethod(Object target, Method method) {
            this.target = target;
            this.method = method;
            // A null method gets an empty name.
            this.methodName = this.method == null ? "" : this.method.getName();
        }
    }
}
