/*
 * Holds the package-qualified C2D_MESSAGE permission name as a compile-time string constant.
 */
package com.bralara.poolpro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.bralara.poolpro.permission.C2D_MESSAGE";
    }
}
