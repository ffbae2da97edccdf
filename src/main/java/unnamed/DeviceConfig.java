/*
 * Static lookup tables used to match splits to a device: an insertion-ordered set of ABI names,
 * and a map from density qualifier to dpi that DensityComparator reads. Both are filled once in
 * the static initializer, presized with newCapacity so they do not resize while filling; 8 ABI
 * names give a capacity of (int)(8 / 0.75 + 1) = 11.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

@SuppressWarnings("unchecked")
public abstract class DeviceConfig {
    public static final LinkedHashSet abis;
    public static final LinkedHashMap densities;

    static {
        String[] abiNames = new String[]{"armeabi", "armeabi_v7a", "arm64_v8a", "x86", "x86_64", "mips", "mips64", "riscv64"};
        LinkedHashSet abiSet = new LinkedHashSet(InstallUtils.newCapacity(abiNames.length));

        for(String abi : abiNames) {
            abiSet.add(abi);
        }
        abis = abiSet;
        // Seven qualifiers in rising dpi order; the LinkedHashMap keeps this order when iterated.
        Pair[] pairs = new Pair[7];
        pairs[0] = new Pair("ldpi", 120);
        pairs[1] = new Pair("mdpi", 160);
        pairs[2] = new Pair("tvdpi", 213);
        pairs[3] = new Pair("hdpi", 240);
        pairs[4] = new Pair("xhdpi", 320);
        pairs[5] = new Pair("xxhdpi", 480);
        pairs[6] = new Pair("xxxhdpi", 640);
        LinkedHashMap densityMap = new LinkedHashMap(InstallUtils.newCapacity(7));

        for(Pair pair : pairs) {
            densityMap.put(pair.first, pair.second);
        }

        densities = densityMap;
    }

}
