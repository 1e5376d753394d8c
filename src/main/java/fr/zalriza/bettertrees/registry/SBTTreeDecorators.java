/*
 * Deferred register of two tree decorator types, surface roots and canopy support branches, under
 * registry key Registries.f_256845_. Each type wraps the decorator's CODEC so tree configurations
 * that reference these ids can be decoded. The entries exist only after REGISTRY is attached to
 * the mod bus.
 */
package fr.zalriza.bettertrees.registry;

import fr.zalriza.bettertrees.SlightlyBetterTreesMod;
import fr.zalriza.bettertrees.worldgen.decorator.CanopySupportBranchesDecorator;
import fr.zalriza.bettertrees.worldgen.decorator.SurfaceRootsDecorator;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public final class SBTTreeDecorators {
    public static final DeferredRegister<TreeDecoratorType<?>> REGISTRY =
        DeferredRegister.create(Registries.f_256845_, SlightlyBetterTreesMod.MODID);

    /**
     * The supplier is evaluated at registration time, so the codec is not needed earlier.
     */
    public static final RegistryObject<TreeDecoratorType<SurfaceRootsDecorator>> SURFACE_ROOTS =
        REGISTRY.register("surface_roots", () -> new TreeDecoratorType<>(SurfaceRootsDecorator.CODEC));

    public static final RegistryObject<TreeDecoratorType<CanopySupportBranchesDecorator>> CANOPY_SUPPORT_BRANCHES =
        REGISTRY.register("canopy_support_branches", () -> new TreeDecoratorType<>(CanopySupportBranchesDecorator.CODEC));

    private SBTTreeDecorators() {
    }
}
