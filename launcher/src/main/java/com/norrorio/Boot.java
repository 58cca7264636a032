/*
 * Prepares and starts a game client from the working directory: it picks a per-OS native library
 * folder, checks that lib holds wom.jar and minecraft.jar (offering to download the latter),
 * unpacks minecraft.jar once into lib/minecraft, then loads com.norrorio.Wom through a new class
 * loader and runs it. Every path is built from the working directory, so starting elsewhere moves
 * every folder. Folder locations reach Wom as system properties, which must be set before it
 * loads. Problems end in fatal, which shows a dialog and exits with status 1.
 */
package com.norrorio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.swing.JOptionPane;

public class Boot
{
	/**
	 * Shows a modal error dialog with a single Quit button, then exits with status 1 whatever the
	 * user clicks, so callers never continue past it.
	 */
	private static void fatal(String s)
	{
		JOptionPane.showOptionDialog(null, "Fatal error:\r\n  " + s, "Fatal", JOptionPane.DEFAULT_OPTION, JOptionPane.ERROR_MESSAGE, null, new Object[] {"Quit"}, "Quit");
		System.exit(1);
	}
	
	public static void main(String[] args)
	{
		// this one does the work of finding the native library folder
		
		String sOS = System.getProperty("os.name").toLowerCase();
		// For example "/home/u/game/." becomes "/home/u/game" after the substring below.
		String cwd = new File(".").getAbsolutePath();

		// strip the trailing separator and "." from the absolute path
		cwd = cwd.substring(0, cwd.length() - 2);

		String natives = cwd + File.separator + "native" + File.separator;
		
		// The checks are independent; an OS name matching none, such as "freebsd", leaves the path
		// ending in "native" plus a separator, and that folder alone then has to exist.
		if(sOS.startsWith("win"))
		{
			natives += "windows";
		}
		
		if(sOS.startsWith("mac"))
		{
			natives += "macosx";
		}
		
		if(sOS.startsWith("solaris") || sOS.startsWith("sunos"))
		{
			natives += "solaris";
		}
		
		if(sOS.startsWith("linux") || sOS.startsWith("unix"))
		{
			natives += "linux";
		}
		
		File nativesFolder = new File(natives);

		if(!nativesFolder.exists() || !nativesFolder.isDirectory())
		{
			fatal("There is a problem with your installation\r\n  Native folder is empty\r\n\r\nPlease reinstall.");
		}

		// Points LWJGL, JInput and the JVM library path at the same folder.
		System.setProperty("org.lwjgl.librarypath", natives);
		System.setProperty("net.java.games.input.librarypath", natives);
		System.setProperty("java.library.path", natives);
		
		// now, find the wom.jar from the lib folder

		File lib = new File(cwd + File.separator + "lib");
		
		File wom = new File(lib, "wom.jar");

		if(!wom.exists())
		{
			fatal("There is a problem with your installation\r\n  The wom.jar does not exist\r\n\r\nPlease reinstall.");
		}
		
		// and the minecraft from the lib folder
		
		File minecraft = new File(lib, "minecraft.jar");
		
		if(!minecraft.exists())
		{
			// what if we dont have a minecraft.jar?
			// lets download it!
			
			int choice = JOptionPane.showOptionDialog(null, "You do not have a copy of minecraft.jar installed.\r\n\r\nDo you wish to download it or quit?", "Missing file", JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE, null, new Object[] {"Download", "Quit"}, "Download");
			
			// Index 0 is "Download"; any other result, including closing the dialog, quits.
			if(choice == 0)
			{
				try
				{
					if(!lib.exists())
					{
						lib.mkdir();
					}
					
					// The mkdir result above is ignored, so a failed creation is caught here
					// instead.
					if(!lib.isDirectory())
					{
						fatal("Cannot create directory \"" + lib.getAbsolutePath() + "\"");
					}
					
					if(!lib.canWrite())
					{
						fatal("Cannot write to directory \"" + lib.getAbsolutePath() + "\"");
					}
					
					// The download location can be overridden with the com.norrorio.minecraftUrl
					// system property.
					URL url = new URL(System.getProperty("com.norrorio.minecraftUrl", "https://s3.amazonaws.com/MinecraftDownload/classic/minecraft.jar"));
					URLConnection connection = url.openConnection();
					connection.setDoOutput(false);
					connection.setDoInput(true);
					
					// Copies the response in 4 KB chunks until read returns -1; both streams are
					// closed even if the copy fails.
					try(InputStream is = connection.getInputStream();
						FileOutputStream fos = new FileOutputStream(minecraft))
					{
						byte[] buffer = new byte[4096];
						int read;
						
						while((read = is.read(buffer)) != -1)
						{
							fos.write(buffer, 0, read);
						}
					}
				}
				catch(IOException ioe)
				{
					// a partial jar would pass as installed on the next launch
					minecraft.delete();
					fatal("Error downloading minecraft.jar: " + ioe);
				}
			}
			else
			{
				System.exit(0);
			}
		}
		
		// GO!
		
		try
		{
			// first, set up the folders and unpack minecraft.jar into lib/minecraft
			
			File skinFolder = new File(cwd + File.separator + "skins");
			
			if(!skinFolder.exists())
			{
				System.out.println("Making skin folder: " + skinFolder.getPath());
				skinFolder.mkdir();
			}
			
			File autoFolder = new File(lib, "auto");
			
			if(!autoFolder.exists())
			{
				System.out.println("Making auto-load folder: " + autoFolder.getPath());
				autoFolder.mkdir();
			}
			
			File defaultFolder = new File(lib, "default");
			
			if(!defaultFolder.exists())
			{
				System.out.println("Making default folder: " + defaultFolder.getPath());
				defaultFolder.mkdir();
			}
			
			File dir = new File(lib, "minecraft");

			if(!dir.exists())
			{
				System.out.println("Making minecraft folder: " + dir.getPath());
				dir.mkdir();
			}
			
			String destPath = dir.getCanonicalPath();

			// Unpacking is skipped whenever a file named "null" already exists in lib/minecraft;
			// otherwise every entry is written again, overwriting earlier files.
			File unpackedMarker = new File(dir, "null");
			
			if(!unpackedMarker.exists())
			{
				JarInputStream inMC = new JarInputStream(new FileInputStream(minecraft));

				JarEntry jeMC;

				while((jeMC = inMC.getNextJarEntry()) != null)
				{
					if(jeMC.isDirectory())
					{
						continue;
					}

					String n = jeMC.getName();

					// Entries ending in these signature file names are not copied into the
					// unpacked folder.
					if(n.endsWith("MOJANG_C.SF") || n.endsWith("MOJANG_C.DSA"))
					{
						continue;
					}
					
					// An entry such as "../x" resolves to lib/x and is rejected by the check
					// below; appending the separator to destPath also rejects sibling folders like
					// lib/minecraftX.
					File fn = new File(dir, jeMC.getName());
					
					// skip entries that would land outside the destination folder
					if(!fn.getCanonicalPath().startsWith(destPath + File.separator))
					{
						continue;
					}
					
					File dirCheck = fn.getParentFile();
					
					if(!dirCheck.exists())
					{
						dirCheck.mkdirs();
					}

					System.out.println("Writing " + n);

					FileOutputStream out = new FileOutputStream(fn);

					byte[] data = new byte[1024];

					int i;

					// JarInputStream.read returns only the current entry's bytes, so this loop
					// stops at the end of each entry.
					while((i = inMC.read(data, 0, data.length)) > 0)
					{
						out.write(data, 0, i);
					}
					
					out.close();
				}
				
				inMC.close();
			}
			
			// These properties are set before com.norrorio.Wom is loaded, so it can read the folder
			// paths when it starts.
			System.setProperty("com.norrorio.skinFolder", skinFolder.getPath());
			System.setProperty("com.norrorio.autoFolder", autoFolder.getPath());
			System.setProperty("com.norrorio.defaultFolder", defaultFolder.getPath());
			
			// Searched in order auto, default, wom.jar, then the unpacked folder, so a class in
			// auto takes precedence over the same class in later entries; the default parent-first
			// delegation still gives the launcher's own classpath priority over all four.
			URLClassLoader cl = new URLClassLoader(new URL[] {autoFolder.toURI().toURL(), defaultFolder.toURI().toURL(), wom.toURI().toURL(), dir.toURI().toURL()});
			
			Class c = cl.loadClass("com.norrorio.Wom");
			System.out.println("Constructor for Wom : " + c.getClassLoader());

			// Needs a no-argument constructor and a Runnable implementation; otherwise the
			// exception lands in the catch below.
			Runnable go = (Runnable)c.newInstance();
			
			go.run();
		}
		catch(Exception e)
		{
			// Catches failures from folder setup through the client's own run() call.
			e.printStackTrace();
			
			fatal("Error launching wom client:\r\n  " + e);
		}
	}
}
