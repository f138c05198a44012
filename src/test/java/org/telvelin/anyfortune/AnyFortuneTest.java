/*
 * Drives the plug-in through a console server and checks what it prints. run starts a server
 * lazily in the test's temporary folder and routes System.out into a buffer. It then feeds the
 * server command lines and returns only their output. edit writes a changed copy of the bundled
 * config.yml into the plug-in's folder and drops the server, so the next run restarts and reads
 * that file. Tests match the printed ground and inventory counts, cancellations or messages
 * against exact text or patterns.
 */
package org.telvelin.anyfortune;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import org.bukkit.Server;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AnyFortuneTest {

    /**
     * JUnit gives each test a new instance and an empty folder, so each test starts without a
     * config file.
     */
    @TempDir
    Path folder;
    Server server;
    final ByteArrayOutputStream out = new ByteArrayOutputStream();

    // Runs console lines, returning their output; each start holds a Fortune I pickaxe.
    String run( String... lines ) throws Exception {
        // A server is built only on the first call or on the first call after edit. System.out is
        // redirected before start-up, so the start's output also goes to out.
        if ( server == null ) {
            System.setOut( new PrintStream( out ) );
            server = new Server( folder.toFile() );
            server.run( "hold DIAMOND_PICKAXE 1" );
        }
        // Clearing here leaves only the output of these lines, so start-up text and earlier calls
        // are not returned.
        out.reset();
        for ( String line : lines ) {
            server.run( line );
        }
        return out.toString();
    }

    // Writes an edited default config.yml for the next start.
    String edit( String from, String to ) throws Exception {
        // Each edit begins from the bundled default, not from the last written file, so edits
        // never build on one another.
        String config = new String( getClass().getResourceAsStream( "/config.yml" ).readAllBytes() ).replace( from, to );
        Files.writeString( Files.createDirectories( folder.resolve( "plugins/AnyFortune" ) ).resolve( "config.yml" ), config );
        server = null;
        return config;
    }

    @Test
    void enablingWritesOrKeepsTheConfig() throws Exception {
        run();
        Path file = folder.resolve( "plugins/AnyFortune/config.yml" );
        // An edit with empty strings writes the default unchanged, so this checks that the first
        // start copied it exactly.
        assertEquals( Files.readString( file ), edit( "", "" ) );
        // The restart must print nothing and keep the edited file as it was, since run's output is
        // put in front of the file text.
        assertEquals( edit( "true", "false" ), run() + Files.readString( file ) );
    }

    @Test
    void fortuneDropsOneToFourSetsAndNoVanillaDrop() throws Exception {
        // Fortune III, then forty coal ore breaks: each must put one to four coal ore on the
        // ground and none in the inventory, and at least one must give more than one.
        String drops = run( ( "hold DIAMOND_PICKAXE 3" + "\nbreak COAL_ORE 0 0 0".repeat( 40 ) ).split( "\n" ) );
        assertTrue( drops.matches( "(ground: \\{COAL_ORE=[1-4]}, inventory: \\{}\n){40}" ) && drops.matches( "(?s).*=[2-4].*" ), drops );
    }

    @Test
    void smeltingFollowsEnableSmelting() throws Exception {
        assertTrue( run( "break IRON_ORE 0 0 0", "break GOLD_ORE 0 0 0" ).matches( "ground: \\{}, inventory: \\{IRON_INGOT=1}\nground: \\{GOLD_INGOT=[1-3]}.*\n" ) );
        edit( "enable-fortune: true", "enable-fortune: false" );
        // With fortune off, gold ore gives exactly one ingot.
        assertEquals( "ground: {GOLD_INGOT=1}, inventory: {}\n", run( "break GOLD_ORE 0 0 0" ) );
        // Starting again from the default turns fortune back on, so only smelting is off here.
        edit( "enable-smelting: true", "enable-smelting: false" );
        assertTrue( run( "break IRON_ORE 0 0 0", "break GOLD_ORE 0 0 0" ).matches( "ground: \\{}, inventory: \\{IRON_ORE=1}\nground: \\{GOLD_ORE=[1-3]}.*\n" ) );
    }

    @Test
    void autoPickupThenDropsOrLosesWhatDoesNotFit() throws Exception {
        // 2240 dirt fills 35 slots at 64 each, and 63 ingots nearly fill the last slot. The first
        // iron ingot tops that slot up to 64, the second falls to the ground, and so does the
        // diamond ore.
        String lines = run( "give DIRT 2240", "give IRON_INGOT 63", "break IRON_ORE 0 0 0", "break IRON_ORE 0 0 0", "break DIAMOND_ORE 0 0 0" );
        assertTrue( lines.matches( "ground: \\{}, inventory: \\{DIRT=2240, IRON_INGOT=64}\nground: \\{IRON_INGOT=1}.*\nground: \\{DIAMOND_ORE=[1-3]}.*\n" ), lines );
        edit( "allowDrops: true", "allowDrops: false" );
        // 2304 dirt is 36 full slots; with allowDrops off, drops that don't fit show up nowhere.
        assertEquals( "ground: {}, inventory: {DIRT=2304}\n".repeat( 2 ), run( "give DIRT 2304", "break IRON_ORE 0 0 0", "break DIAMOND_ORE 0 0 0" ) );
    }

    @Test
    void blacklistAndCustomDropsNeedMeta() throws Exception {
        // Bedrock gives nothing under the enchanted pickaxe. Once the pickaxe is held without a
        // level it has no meta, and both blocks drop themselves unchanged.
        assertEquals( "ground: {}, inventory: {}\n", run( "break BEDROCK 0 0 0" ) );
        assertEquals( "ground: {BEDROCK=1}, inventory: {}\nground: {IRON_ORE=1}, inventory: {}\n", run( "hold DIAMOND_PICKAXE", "break BEDROCK 0 0 0", "break IRON_ORE 0 0 0" ) );
    }

    @Test
    void denyingRegionsCancelOnlySurvivalNonOps() throws Exception {
        // Trace: the first break comes before any region. 1 1 1 lies in spawn (deny), 20 1 1 in
        // open (allow), and 50 1 1 only under the global deny. After that, an op and then a
        // creative non-op break inside spawn without being cancelled.
        String lines = run( "break DIRT 1 1 1", "region spawn deny 0 0 0 9 9 9", "region __global__ deny", "region open allow 20 0 0 29 9 9",
                "break DIRT 1 1 1", "break DIRT 20 1 1", "break DIRT 50 1 1", "op", "break DIRT 1 1 1", "deop", "creative", "break DIRT 1 1 1" );
        // Cutting each line at its first colon leaves one word per break.
        assertEquals( "ground cancelled ground cancelled ground ground", lines.replaceAll( ":.*", "" ).replace( '\n', ' ' ).trim() );
    }

    @Test
    void commandChecksPermissionAndReloads() throws Exception {
        // The player starts without op, so the command is refused.
        assertEquals( "\u00a7cNo permission.\n", run( "/anyfortune reload" ) );
        Path file = folder.resolve( "plugins/AnyFortune/config.yml" );
        // Changing the file without a restart means only the reload can apply it. Afterwards the
        // reload message uses the new word, dirt drops nothing as bedrock did, and wrong or
        // missing arguments get the usage line.
        Files.writeString( file, Files.readString( file ).replace( "Reloaded", "Done" ).replace( "BEDROCK", "DIRT" ) );
        assertEquals( "\u00a7aDone.\n\u00a7cUsage: /anyfortune reload\n\u00a7cUsage: /anyfortune reload\nground: {}, inventory: {}\n",
                run( "op", "/anyfortune reload", "/anyfortune x", "/anyfortune", "break DIRT 0 0 0" ) );
    }

    @Test
    void tabCompletesReloadFirstOnly() throws Exception {
        // The trailing space gives an empty last argument, which is why run keeps empty strings
        // when it splits tab lines.
        assertEquals( "[reload]\n[]\n", run( "tab anyfortune ", "tab anyfortune reload " ) );
    }
}
