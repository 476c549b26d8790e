package com.dorrodex;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubserver.StubServer;

/**
 * Arranca DorroDex en el servidor stand-in, en una carpeta temporal, con "alex" (dorrodex.admin) y
 * "bob" (dorrodex.bypass) en el chunk 0,0
 */
abstract class ServidorDePrueba {

    @TempDir
    Path carpeta;

    private final ByteArrayOutputStream salida = new ByteArrayOutputStream();
    private StubServer servidor;
    private int colocados;

    @BeforeEach
    void arrancar() {
        // Everything the server prints goes to salida, which correr reads back.
        servidor = new StubServer(carpeta.resolve("plugins").toFile(),
                new PrintStream(salida, true, StandardCharsets.UTF_8));
        servidor.loadPlugin();
        // Both players start in chunk 0,0.
        correr("join alex 0 64 0 dorrodex.admin", "join bob 1 64 1 dorrodex.bypass");
    }

    /** Pasa las líneas a la consola y devuelve lo que imprimieron */
    String correr(String... lineas) {
        // Reset so that only this call's output is returned.
        salida.reset();
        for (String linea : lineas) {
            servidor.handle(linea);
        }
        return salida.toString(StandardCharsets.UTF_8);
    }

    /** Coloca n bloques en el chunk 0,0, cada uno en un sitio nuevo; devuelve lo que imprimió cada uno */
    List<String> colocar(String jugador, String tipo, int n) {
        List<String> salidas = new ArrayList<>();
        // colocados carries over between calls within one test, so each block gets a new spot. For
        // example, the 17th (colocados 16) goes to x 0, y 65, still in chunk 0,0.
        for (int i = 0; i < n; i++, colocados++) {
            salidas.add(correr("place " + jugador + " " + tipo + " " + colocados % 16 + " " + (64 + colocados / 16) + " 0"));
        }
        return salidas;
    }

    Path config() {
        return carpeta.resolve("plugins/DorroDex/config.yml");
    }

    /** Cambia config.yml en disco y lo recarga con /cg recargar */
    String editarConfig(String regex, String reemplazo) throws IOException {
        // Only the first match is replaced. A regex that matches nothing leaves the file as it was
        // and still reloads.
        Files.writeString(config(), Files.readString(config()).replaceFirst(regex, reemplazo));
        return correr("cg recargar");
    }
}
