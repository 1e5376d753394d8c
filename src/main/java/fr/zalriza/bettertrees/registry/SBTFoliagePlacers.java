/*
 * Deferred register of four foliage placer types: rounded, conical, flat and stratified canopies.
 * Each type wraps its placer's CODEC, so tree configurations that name these ids can be decoded
 * into placer instances. The register targets the registry key Registries.f_256905_. Its entries
 * exist only once REGISTRY is attached to the mod bus by the mod constructor.
 */
package fr.zalriza.bettertrees.registry;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.worldgen.foliage.ConicalFoliagePlacer;
import fr.zalriza.bettertrees.worldgen.foliage.FlatCanopyFoliagePlacer;
import fr.zalriza.bettertrees.worldgen.foliage.RoundedCanopyFoliagePlacer;
import fr.zalriza.bettertrees.worldgen.foliage.StratifiedCanopyFoliagePlacer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.foliageplacers.FoliagePlacerType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SBTFoliagePlacers {
    public static final DeferredRegister<FoliagePlacerType<?>> REGISTRY =
        DeferredRegister.create(Registries.f_256905_, SlightlyBetterTreesMod.MODID);

    /**
     * The registered id is the mod id plus this name, e.g.
     * slightly_better_trees:rounded_canopy_foliage_placer. Renaming it breaks any data that refers
     * to the old id.
     */
    public static final RegistryObject<FoliagePlacerType<RoundedCanopyFoliagePlacer>> ROUNDED =
        REGISTRY.register("rounded_canopy_foliage_placer", () -> new FoliagePlacerType<>(RoundedCanopyFoliagePlacer.CODEC));

    public static final RegistryObject<FoliagePlacerType<ConicalFoliagePlacer>> CONICAL =
        REGISTRY.register("conical_foliage_placer", () -> new FoliagePlacerType<>(ConicalFoliagePlacer.CODEC));

    public static final RegistryObject<FoliagePlacerType<FlatCanopyFoliagePlacer>> FLAT =
        REGISTRY.register("flat_canopy_foliage_placer", () -> new FoliagePlacerType<>(FlatCanopyFoliagePlacer.CODEC));

    public static final RegistryObject<FoliagePlacerType<StratifiedCanopyFoliagePlacer>> STRATIFIED =
        REGISTRY.register("stratified_canopy_foliage_placer", () -> new FoliagePlacerType<>(StratifiedCanopyFoliagePlacer.CODEC));

    private SBTFoliagePlacers() {
    }
}
