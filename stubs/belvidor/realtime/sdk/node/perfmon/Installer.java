/*
 * Stand-in for the Belvidor Realtime SDK, which can't be had: registration of a component for
 * performance monitoring, kept as one line a component in the file perfmon.registrations in the
 * working directory.
 */
package belvidor.realtime.sdk.node.perfmon;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

public class Installer
{
	private static final Path REGISTRATIONS = Path.of("perfmon.registrations");

	/**
	 * Registers the component with its task type and performance definitions (null for none),
	 * replacing an earlier registration of it.
	 */
	public static void install(String component_name, String task_type, String perf_defns)
	{
		List<String> all = readAll();
		List<String> lines = without(all, component_name);
		boolean replaced = lines.size() < all.size();

		lines.add(component_name + "\t" + task_type + "\t" + perf_defns);
		write(lines);

		System.out.println(component_name + (replaced ? " replaced: " : " installed: ")
				+ "task type " + task_type + ", performance definitions " + perf_defns);
	}

	/**
	 * Removes the component's registration.
	 */
	public static void uninstall(String component_name)
	{
		List<String> all = readAll();
		List<String> lines = without(all, component_name);
		if (lines.size() == all.size())
		{
			System.out.println(component_name + " not installed");
			return;
		}

		write(lines);
		System.out.println(component_name + " uninstalled");
	}

	private static List<String> readAll()
	{
		try
		{
			return Files.exists(REGISTRATIONS) ? Files.readAllLines(REGISTRATIONS) : new ArrayList<>();
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}

	/**
	 * Gives the registrations of every component but the one named.
	 */
	private static List<String> without(List<String> lines, String component_name)
	{
		List<String> others = new ArrayList<>();
		for (String line : lines)
			if (!line.split("\t", -1)[0].equals(component_name))
				others.add(line);
		return others;
	}

	private static void write(List<String> lines)
	{
		try
		{
			Files.write(REGISTRATIONS, lines);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}
