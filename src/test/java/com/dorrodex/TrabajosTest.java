/*
 * Exercises each job of the plugin once, as the server loads it: the default config, the command
 * and listener, block placing and breaking, creature and item spawns, and every /cg subcommand
 * with tab completion. Tests feed console lines to correr and read the printed lines back. A
 * player's messages come back as [name] before the text, and each fired event ends with its
 * outcome, allowed or cancelled.
 */
package com.dorrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Un test por cada trabajo del plugin, tal como el servidor lo carga y lo usa
 */
class TrabajosTest extends ServidorDePrueba {

    @Test
    void habilitarEscribeConfigYRegistraComandoYListener() throws IOException {
        try (InputStream original = DorroDex.class.getResourceAsStream("/config.yml")) {
            assertEquals(new String(original.readAllBytes()), Files.readString(config()));
        }
        assertTrue(correr("cg").contains("/cg setlimite"));
        // Running as alex, the second hopper under a limit of 1 is cancelled, which shows the
        // listener is registered.
        assertTrue(correr("as alex cg setlimite HOPPER 1", "place alex HOPPER 0 64 0", "place alex HOPPER 1 64 0")
                .endsWith("BlockPlaceEvent cancelled\n"));
    }

    @Test
    void colocarBloqueAvisaDesdeElPorcentajeYCancelaEnElLimite() {
        // HOPPER: 16 al 80%: aviso desde que hay 12
        List<String> salidas = colocar("alex", "HOPPER", 17);
        // Traced against 80% of 16 = 12.8: the 12th hopper (index 11) is at 75% and gives no
        // warning, while the 13th is at 81% and warns 13/16.
        assertFalse(salidas.get(11).contains("Cuidado"));
        assertTrue(salidas.get(12).contains("Cuidado: §fTolvas §e13/16"));
        assertTrue(salidas.get(15).endsWith("BlockPlaceEvent allowed\n"));
        // The 17th hopper meets 16/16 and is cancelled, yet bob's bypass still lets his through.
        assertTrue(salidas.get(16).contains("Limite alcanzado: §eTolvas §c(16/16)"));
        assertTrue(salidas.get(16).endsWith("BlockPlaceEvent cancelled\n"));
        assertEquals("BlockPlaceEvent allowed\n", colocar("bob", "HOPPER", 1).get(0));
        correr("cg setlimite SHULKER_BOX 1"); // cada color cuenta como SHULKER_BOX
        assertTrue(colocar("alex", "RED_SHULKER_BOX", 2).get(1).endsWith("cancelled\n"));
    }

    @Test
    void romperBloqueBajaElConteo() {
        colocar("alex", "HOPPER", 16);
        assertTrue(colocar("alex", "HOPPER", 1).get(0).endsWith("cancelled\n"));
        correr("break alex 0 64 0");
        assertTrue(correr("place alex HOPPER 0 64 0").endsWith("BlockPlaceEvent allowed\n"));
        correr("explode 1 65 0 1"); // se lleva 3 tolvas
        List<String> salidas = colocar("alex", "HOPPER", 4);
        // After the break and the re-place the count is 16 and the explosion drops it to 13, so
        // three new hoppers pass and the fourth meets 16 again.
        assertTrue(salidas.get(2).endsWith("allowed\n") && salidas.get(3).endsWith("cancelled\n"));
        correr("cg setlimite PISTON 1", "place alex PISTON 15 70 5", "push 14 70 5 EAST"); // pasa al chunk 1,0
        // The pushed piston now counts in chunk 1,0 (16 >> 4 = 1), so chunk 0,0 holds 0 of 1 and a
        // new piston passes.
        assertTrue(correr("place alex PISTON 15 70 6").endsWith("allowed\n"));
    }

    @Test
    void spawnDeCriaturaSeCancelaEnElLimiteYAvisaEnElChunk() {
        // vera and dani stand in chunk 0,0 and lejos in chunk 2,2 (40 >> 4 = 2); dani also holds
        // dorrodex.bypass.
        correr("join vera 2 64 2 dorrodex.info", "join lejos 40 64 40 dorrodex.info",
                "join dani 3 64 3 dorrodex.info dorrodex.bypass");
        for (int i = 0; i < 20; i++) {
            assertEquals("CreatureSpawnEvent allowed\n", correr("spawn ZOMBIE 5 64 5"));
        }
        // The 21st zombie meets the limit of 20, and only vera gets the notice: not lejos, in
        // another chunk, and not dani.
        assertEquals("[vera] §8[§cDorroDex§8]§r §cSe bloqueo un spawn de §ezombie§c: el chunk llego a su limite de 20.\n"
                + "CreatureSpawnEvent cancelled\n", correr("spawn ZOMBIE 5 64 5"));
        // Chunk 2,2 keeps its own count, so a zombie there still passes.
        assertEquals("CreatureSpawnEvent allowed\n", correr("spawn ZOMBIE 40 64 40"));
    }

    @Test
    void itemsEnElSueloSeCancelanEnElLimite() {
        for (int i = 0; i < 100; i++) {
            correr("spawn ITEM 5 64 5");
        }
        // The 101st item meets ITEM's limit of 100 and prints no message, while zombies keep their
        // own count.
        assertEquals("ItemSpawnEvent cancelled\n", correr("spawn ITEM 5 64 5"));
        assertEquals("CreatureSpawnEvent allowed\n", correr("spawn ZOMBIE 5 64 5"));
    }

    @Test
    void ayudaParaComandoVacioAyudaODesconocidoYSinPermisoSinAdmin() {
        String ayuda = correr("cg");
        assertTrue(ayuda.contains("§e/cg check <x> <z> [mundo]"));
        assertEquals(ayuda, correr("cg ayuda"));
        assertEquals(ayuda, correr("cg help"));
        assertEquals(ayuda, correr("cg nada"));
        correr("join vera 2 64 2 dorrodex.info");
        // dorrodex.info alone is not enough to run info.
        assertEquals("[vera] §8[§cDorroDex§8]§r §cNo tienes permiso para usar este comando.\n", correr("as vera cg info"));
    }

    @Test
    void infoMuestraElChunkDelJugadorYDesdeConsolaPideCheck() {
        colocar("alex", "HOPPER", 2);
        correr("spawn ZOMBIE 3 64 3");
        String info = correr("as alex cg info");
        assertTrue(info.contains("Chunk 0, 0 §7(world)"));
        assertTrue(info.contains("HOPPER: §a2§7/16"));
        assertTrue(info.contains("ZOMBIE: §a1§7/20"));
        // From the console there is no player chunk, so info points to check instead.
        assertTrue(correr("cg info").contains("/cg check <x> <z> [mundo]"));
    }

    @Test
    void checkMuestraElChunkPedido() {
        correr("place bob CHEST 20 64 40");
        // 20 >> 4 = 1 and 40 >> 4 = 2, so the chest lies in chunk 1,2; without a world name, check
        // still finds it.
        assertTrue(correr("cg check 1 2").contains("CHEST: §a1§7/32"));
        assertTrue(correr("cg check 1 2 world").contains("Chunk 1, 2 §7(world)"));
        assertTrue(correr("cg check 0 0").contains("(sin bloques limitados en este chunk)"));
    }

    @Test
    void setlimiteCambiaElLimiteLoGuardaYLimpiaLaCache() throws IOException {
        colocar("alex", "HOPPER", 1);
        assertEquals("[alex] §8[§cDorroDex§8]§r §aLimite de §eHOPPER §7(bloque) §aactualizado a §e2§a.\n",
                correr("as alex cg setlimite bloque HOPPER 2"));
        // The new limit is saved to config.yml on disk.
        assertTrue(Files.readString(config()).contains("  HOPPER: 2\n"));
        assertTrue(correr("cg cache").contains("§e0"));
        // The rescan finds the earlier hopper, so one more passes and the next meets 2 of 2.
        assertTrue(colocar("alex", "HOPPER", 1).get(0).contains("allowed"));
        assertTrue(colocar("alex", "HOPPER", 1).get(0).contains("cancelled"));
    }

    @Test
    void listarMuestraCadaLimite() {
        correr("cg setlimite CHEST -1");
        String lista = correr("cg listar");
        assertTrue(lista.contains("§fHOPPER§8: §e16 §7por chunk"));
        assertTrue(lista.contains("§fCHEST§8: §7desactivado"));
        assertTrue(lista.contains("§fITEM§8: §e100 §7por chunk"));
    }

    @Test
    void mensajesMuestraLaGuiaYLosMensajesActuales() {
        String guia = correr("cg mensajes");
        assertTrue(guia.contains("plugins/DorroDex/config.yml"));
        assertTrue(guia.contains("§8sin-permiso§7: §f§cNo tienes permiso para usar este comando."));
    }

    @Test
    void recargarAplicaLosCambiosDeConfigEnDiscoYLimpiaLaCache() throws IOException {
        colocar("alex", "HOPPER", 1);
        assertEquals("§8[§cDorroDex§8]§r §aConfiguracion recargada.\n", editarConfig("HOPPER: 16", "HOPPER: 1"));
        assertTrue(correr("cg cache").contains("§e0"));
        // The hopper placed before the reload already fills the new limit of 1.
        assertTrue(colocar("alex", "HOPPER", 1).get(0).endsWith("cancelled\n"));
    }

    @Test
    void resetearLimpiaElChunkDelJugadorOTodaLaCache() {
        correr("cg check 0 0", "cg check 5 5");
        // Each check caches 5 entries, so two chunks give 10. resetear as alex clears only chunk
        // 0,0, leaving 5, and from the console it clears everything.
        assertTrue(correr("cg cache").contains("§e10"));
        assertTrue(correr("as alex cg resetear").contains("Cache de conteos limpiada."));
        assertTrue(correr("cg cache").contains("§e5"));
        correr("cg resetear");
        assertTrue(correr("cg cache").contains("§e0"));
    }

    @Test
    void cacheCuentaLasEntradas() {
        assertEquals("§8[§cDorroDex§8] §7Entradas en cache: §e0\n", correr("cg cache"));
        colocar("alex", "HOPPER", 1);
        // A single hopper placement leaves one entry, against the 5 that a check adds.
        assertEquals("§8[§cDorroDex§8] §7Entradas en cache: §e1\n", correr("cg cache"));
    }

    @Test
    void tabCompletaSubcomandosTiposValoresYMundos() {
        // Subcommands are filtered by the typed prefix.
        assertEquals("[recargar, resetear]\n", correr("tab cg re"));
        assertTrue(correr("tab cg setlimite ").startsWith("[bloque, entidad, "));
        assertTrue(correr("tab cg setlimite entidad ").contains("ZOMBIE"));
        // After a type, fixed amounts are offered with -1 last; check offers worlds only at its
        // third argument.
        assertEquals("[1, 5, 10, 20, 50, -1]\n", correr("tab cg setlimite bloque HOPPER "));
        assertEquals("[]\n", correr("tab cg check 3 "));
        assertEquals("[world]\n", correr("tab cg check 3 4 "));
    }
}
