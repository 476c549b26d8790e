/*
 * Checks the edge rules of the limits, the counting and the /cg commands by comparing printed
 * output, colour codes included. Each test starts in a fresh plugin folder with alex and bob
 * joined in chunk 0,0. editarConfig rewrites config.yml on disk and then runs /cg recargar.
 */
package com.dorrodex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;

import org.junit.jupiter.api.Test;

/**
 * Las reglas y los caminos de error en los que se apoyan los trabajos
 */
class ReglasTest extends ServidorDePrueba {

    // ---- ConfigManager ----

    @Test
    void configIgnoraCeroLeeNoNumeroComoMenosUnoSinMayusculasYSinEntidadesDesactivadas() throws IOException {
        // Writes the hopper key in lower case with 2, BEACON as 0 and CHEST as a word; the listing
        // must then show HOPPER with 2, leave BEACON out and show CHEST as desactivado.
        editarConfig("HOPPER: 16\n  CHEST: 32", "hopper: 2\n  BEACON: 0\n  CHEST: muchos");
        // Switches off the first activado that is directly followed by limites, so the entity part
        // of the listing must read (ninguno).
        editarConfig("activado: true\n  limites", "activado: false\n  limites");
        String lista = correr("cg listar");
        assertTrue(lista.contains("§fHOPPER§8: §e2 §7por chunk"));
        assertFalse(lista.contains("BEACON"));
        assertTrue(lista.contains("§fCHEST§8: §7desactivado"));
        assertTrue(lista.endsWith("§7§m--- §fEntidades §7§m---\n  §8(ninguno)\n§8§m--------------------------------------------\n"));
        // The lower-case key still applies as a limit of 2: the third hopper (index 2) is
        // cancelled.
        assertTrue(colocar("alex", "HOPPER", 3).get(2).endsWith("cancelled\n"));
    }

    // ---- ChunkMonitor ----

    @Test
    void nombresQueCuentanComoUnMismoTipo() {
        for (String tipo : new String[] {"REDSTONE_COMPARATOR", "REDSTONE_REPEATER", "DAYLIGHT_DETECTOR", "MOB_SPAWNER"}) {
            correr("cg setlimite bloque " + tipo + " 10");
        }
        String[] colocados = {"REDSTONE_COMPARATOR_OFF", "REDSTONE_COMPARATOR_ON", "DIODE_BLOCK_OFF", "DIODE_BLOCK_ON",
            "DAYLIGHT_DETECTOR", "DAYLIGHT_DETECTOR_INVERTED", "SPAWNER", "MOB_SPAWNER",
            "SHULKER_BOX", "PURPLE_SHULKER_BOX", "LIGHT_BLUE_SHULKER_BOX", "HOPPER"};
        for (String tipo : colocados) {
            colocar("bob", tipo, 1);
        }
        String info = correr("cg check 0 0");
        // The scan folds the ON/OFF, DIODE_BLOCK and INVERTED names into one base name, so each of
        // those counts 2. SPAWNER and MOB_SPAWNER both show 2, and the three shulker colours count
        // 3.
        for (String cuenta : new String[] {"REDSTONE_COMPARATOR: §a2", "REDSTONE_REPEATER: §a2", "DAYLIGHT_DETECTOR: §a2",
            "SPAWNER: §a2§7/4", "MOB_SPAWNER: §a2", "SHULKER_BOX: §a3", "HOPPER: §a1"}) {
            assertTrue(info.contains(cuenta), cuenta);
        }
    }

    @Test
    void elConteoSeEscaneaUnaVezYLuegoSeMantiene() {
        correr("cg setlimite HOPPER 2", "cg check 0 0");
        colocar("bob", "HOPPER", 2); // con bypass: la cache no se entera
        // Alex's hopper passes against the cached 0 although 2 hoppers stand; after resetear a
        // rescan finds 3 and cancels.
        assertTrue(colocar("alex", "HOPPER", 1).get(0).endsWith("allowed\n"));
        correr("cg resetear");
        assertTrue(colocar("alex", "HOPPER", 1).get(0).endsWith("cancelled\n"));
    }

    @Test
    void elConteoNoBajaDeCeroYUnaClaveSinEscanearSigueSinEscanear() {
        // 80 >> 4 = 5, so the break lands in chunk 5,5, which was never scanned, and must not
        // create a cache entry.
        correr("cg setlimite HOPPER 2", "place bob HOPPER 80 64 80", "break alex 80 64 80");
        assertTrue(correr("cg cache").contains("§e0"));
        correr("cg check 0 0");
        colocar("bob", "HOPPER", 2);
        // The cached 0 must not drop to -2, or the third placement below would pass too: 0 → 1 → 2
        // are allowed, then 2 of 2 cancels.
        correr("break alex 0 64 0", "break alex 1 64 0");
        assertTrue(colocar("alex", "HOPPER", 2).get(1).endsWith("allowed\n"));
        assertTrue(colocar("alex", "HOPPER", 1).get(0).endsWith("cancelled\n"));
    }

    // ---- ChunkListener ----

    @Test
    void unLimiteDeCeroOMenosUnoNuncaCancela() {
        // Limits of 0 and -1 never cancel and never cache a count.
        correr("cg setlimite HOPPER 0", "cg setlimite CHEST -1");
        assertTrue(colocar("alex", "HOPPER", 2).get(1).endsWith("allowed\n"));
        assertTrue(colocar("alex", "CHEST", 2).get(1).endsWith("allowed\n"));
        assertTrue(correr("cg cache").contains("§e0"));
    }

    @Test
    void desactivadoNoLimitaNada() throws IOException {
        correr("cg setlimite HOPPER 1", "cg setlimite entidad ZOMBIE 1", "cg setlimite ITEM 1");
        // (?m)^ matches only the top-level activado at the start of a line.
        editarConfig("(?m)^activado: true", "activado: false");
        assertEquals("BlockPlaceEvent allowed\n", colocar("alex", "HOPPER", 2).get(1));
        assertEquals("CreatureSpawnEvent allowed\nCreatureSpawnEvent allowed\nItemSpawnEvent allowed\nItemSpawnEvent allowed\n",
                correr("spawn ZOMBIE 0 64 0", "spawn ZOMBIE 0 64 0", "spawn ITEM 0 64 0", "spawn ITEM 0 64 0"));
    }

    @Test
    void sinAdvertenciaNoSeAvisa() throws IOException {
        editarConfig("advertencia-activada: true", "advertencia-activada: false");
        // The 16th hopper prints only the event outcome, with no Cuidado line.
        assertEquals("BlockPlaceEvent allowed\n", colocar("alex", "HOPPER", 16).get(15));
    }

    // ---- ComandoHandler ----

    @Test
    void checkRechazaArgumentosQueFaltanNoEnterosYMundoDesconocido() {
        // check errors lack the [DorroDex] prefix that setlimite errors carry.
        assertEquals("§eUso: §f/cg check <x> <z> [mundo]\n", correr("cg check 1"));
        assertEquals("§cLas coordenadas deben ser numeros enteros.\n", correr("cg check 1 z"));
        assertEquals("§cMundo '§enether§c' no encontrado.\n", correr("cg check 1 2 nether"));
    }

    @Test
    void setlimiteRechazaValoresInvalidosYFaltaDeArgumentos() {
        String invalido = "§8[§cDorroDex§8]§r §cCantidad invalida: usa un numero entero, -1 para desactivar.\n";
        // -1 is the lowest amount accepted.
        assertEquals(invalido, correr("cg setlimite HOPPER -2"));
        assertEquals(invalido, correr("cg setlimite bloque HOPPER muchos"));
        assertEquals("§8[§cDorroDex§8]§r §eUso: §f/cg setlimite [bloque|entidad] <TIPO> <cantidad>\n", correr("cg setlimite HOPPER"));
        assertTrue(correr("cg listar").contains("§fHOPPER§8: §e16 "));
    }

    @Test
    void setlimiteSinCategoriaLaDetecta() {
        // Without bloque or entidad, the type picks the category, and lower-case zombie becomes
        // ZOMBIE.
        assertTrue(correr("cg setlimite zombie 5").contains("§eZOMBIE §7(entidad)"));
        assertTrue(correr("cg setlimite BEACON 2").contains("§eBEACON §7(bloque)"));
        assertTrue(correr("cg setlimite entidad PIG -1").contains("§ePIG §7(entidad) §aactualizado a §edesactivado"));
        String lista = correr("cg listar");
        // Block limits are listed before the Entidades heading and entity limits after it.
        assertTrue(lista.indexOf("§fBEACON") < lista.indexOf("Entidades"));
        assertTrue(lista.indexOf("§fZOMBIE§8: §e5") > lista.indexOf("Entidades"));
    }
}
