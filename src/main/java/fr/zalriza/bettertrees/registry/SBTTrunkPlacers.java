/*
 * Deferred register of five trunk placer types: broadleaf, conifer, acacia, large canopy and
 * branching mangrove. Each wraps the matching placer's CODEC in a TrunkPlacerType, which lets tree
 * configurations refer to the placer by id and decode its settings. The register targets registry
 * key Registries.f_256963_. Like the other registries, it does nothing until the mod constructor
 * attaches it to the mod event bus.
 */
package fr.zalriza.bettertrees.registry;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.worldgen.trunk.AcaciaTrunkPlacer;
import fr.zalriza.bettertrees.worldgen.trunk.BroadleafTrunkPlacer;
import fr.zalriza.bettertrees.worldgen.trunk.ConiferTrunkPlacer;
import fr.zalriza.bettertrees.worldgen.trunk.LargeCanopyTrunkPlacer;
import fr.zalriza.bettertrees.worldgen.trunk.MangroveBranchingTrunkPlacer;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.trunkplacers.TrunkPlacerType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SBTTrunkPlacers {
    public static final DeferredRegister<TrunkPlacerType<?>> REGISTRY =
        DeferredRegister.create(Registries.f_256963_, SlightlyBetterTreesMod.MODID);

    /**
     * Every id here is prefixed with the mod id, e.g.
     * slightly_better_trees:broadleaf_trunk_placer. Data referencing a placer must use exactly
     * that string.
     */
    public static final RegistryObject<TrunkPlacerType<BroadleafTrunkPlacer>> BROADLEAF =
        REGISTRY.register("broadleaf_trunk_placer", () -> new TrunkPlacerType<>(BroadleafTrunkPlacer.CODEC));

    public static final RegistryObject<TrunkPlacerType<ConiferTrunkPlacer>> CONIFER =
        REGISTRY.register("conifer_trunk_placer", () -> new TrunkPlacerType<>(ConiferTrunkPlacer.CODEC));

    public static final RegistryObject<TrunkPlacerType<AcaciaTrunkPlacer>> ACACIA =
        REGISTRY.register("acacia_trunk_placer", () -> new TrunkPlacerType<>(AcaciaTrunkPlacer.CODEC));

    public static final RegistryObject<TrunkPlacerType<LargeCanopyTrunkPlacer>> LARGE_CANOPY =
        REGISTRY.register("large_canopy_trunk_placer", () -> new TrunkPlacerType<>(LargeCanopyTrunkPlacer.CODEC));

    /**
     * The mangrove placer's id adds "branching", so it differs from its field name MANGROVE.
     */
    public static final RegistryObject<TrunkPlacerType<MangroveBranchingTrunkPlacer>> MANGROVE =
        REGISTRY.register("mangrove_branching_trunk_placer", () -> new TrunkPlacerType<>(MangroveBranchingTrunkPlacer.CODEC));

    private SBTTrunkPlacers() {
    }
}
