// Stand-in for DataFixerUpper's K1: marks a type constructor.
package com.mojang.datafixers.kinds;

public interface K1 {
}
