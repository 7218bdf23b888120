/*
 * Keeps named commands in registration order and turns them into the tab-separated menu lines sent
 * back over the command socket. buildMenu asks each command for its visibility against the current
 * selection and groups the listed ones by group name in first-seen order. It then emits an
 * optional quick-command block, a header line, one block per group and a final launch group.
 * findCommand looks up a command by key so it can be run.
 */
package talvatra;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

final class CommandRegistry
{
    /**
     * Registration order fixes both the command order and the group order of the menu; entries
     * maps the same keys to their wrapped commands.
     */
    private final List keys = new ArrayList();
    private final Map entries = new HashMap();
    private final ProjectFinder workingCopyLocator;

    public CommandRegistry(ProjectFinder locator)
    {
        this.workingCopyLocator = locator;
    }

    public void register(String key, Command command, String label, String group)
    {
        // Registering a key twice lists it twice in the menu, and both entries carry the later
        // command.
        keys.add(key);
        entries.put(key, new RegisteredCommand(command, key, label, group));
    }

    public List buildMenu(FileStateCache params)
    {
        final List quickCommands = new ArrayList();
        final Set availableCommands = new HashSet();
        final List groups = new ArrayList();
        final Map commandsByGroup = new HashMap();

        for (final Object o: keys)
        {
            final String key = (String) o;
            final RegisteredCommand command = (RegisteredCommand) entries.get(key);
            Preconditions.checkNotNull(command);

            // HIDDEN skips the command entirely, and DISABLED lists it but marks it false. Every
            // other visibility lists it as enabled, and QUICK also puts it in the quick block.
            final CommandVisibility visibility = command.getCommand().getVisibility(params);
            if (visibility == CommandVisibility.HIDDEN)
            {
                continue;
            }

            if (visibility != CommandVisibility.DISABLED)
            {
                availableCommands.add(command);
            }

            final String group = command.getGroup();

            // Update the locally known groups.
            if (!groups.contains(group))
            {
                groups.add(group);
            }

            List commands = (List) commandsByGroup.get(group);
            if (commands == null)
            {
                commands = new ArrayList();
                commandsByGroup.put(group, commands);
            }
            commands.add(command);

            if (visibility == CommandVisibility.QUICK)
            {
                quickCommands.add(command);
            }
        }

        final List lines = new ArrayList();

        // Open Project joins the quick block only when the selection is directories only and its
        // single path is itself one of a found project's roots.
        final boolean isOpenableWorkingCopy = params.isDirectoriesOnly() && isInWorkingCopy(params.getSinglePath());
        // Example: two quick commands plus an openable working copy give the line
        // quick-commands\t3 followed by three item lines.
        final int totalCommands = quickCommands.size() + (isOpenableWorkingCopy ? 1 : 0);
        if (totalCommands > 0)
        {
            lines.add("quick-commands\t" + totalCommands);
            for (final Object o: quickCommands)
            {
                final RegisteredCommand command = (RegisteredCommand) o;
                lines.add(command.getKey() + "\t" + command.getLabel() + "\ttrue");
            }

            if (isOpenableWorkingCopy)
            {
                addOpenProjectItem(lines);
            }
        }

        int groupCount = groups.size() + 1; // +1 for the 'talvatra' group.
        // With two groups seen the header count is 3, and the group blocks follow it.
        lines.add("group\t" + groupCount + "\ttalvatra\tTalvaTra");

        {
            for (final Object o : groups)
            {
                final String group = (String) o;
                final List groupCommands = (List) commandsByGroup.get(group);
                // Always holds, since a group enters groups only in the same pass that adds a
                // command to its list.
                Preconditions.check(groupCommands.size() >= 1);

                // Each group line carries the count, the lower-cased id and the display name; each
                // command line then ends with true or false for enabled.
                lines.add("group\t" + groupCommands.size() + "\t" + group.toLowerCase() + "\t" + group);
                for (final Object groupCommand1 : groupCommands)
                {
                    final RegisteredCommand groupCommand = (RegisteredCommand) groupCommand1;
                    lines.add(groupCommand.getKey() + "\t" + groupCommand.getLabel() + "\t" + availableCommands.contains(groupCommand));
                }
            }
        }

        // The launch group always holds exactly one item: either "Open Project" or "Open
        // TalvaTra".
        lines.add("group\t" + 1 + "\tlaunch\tLaunch");
        // This test is looser than the quick-block one: any selection that is not directories only
        // qualifies, and a single directory qualifies when its file state is versioned.
        if (isOpenable(params))
        {
            addOpenProjectItem(lines);
        }
        else
        {
            lines.add("open-frame\t" + ("Open " + "TalvaTra") + "\ttrue");
        }

        return lines;
    }

    @Nullable
    public Command findCommand(String name)
    {
        final RegisteredCommand registeredCommand = (RegisteredCommand) entries.get(name);
        return registeredCommand != null ? registeredCommand.getCommand() : null;
    }

    private boolean isOpenable(FileStateCache params)
    {
        if (!params.isDirectoriesOnly())
        {
            return true;
        }

        Path singlePath = params.getSinglePath();
        return (singlePath != null && params.getFileState(singlePath.toAbsolutePath()).isVersioned());
    }

    /**
     * True only when the path is exactly one of the found project's root paths, not merely inside
     * one; a null path or no project gives false.
     */
    private boolean isInWorkingCopy(final Path path)
    {
        if (path == null)
        {
            return false;
        }

        final Project2 config = workingCopyLocator.findProject(path);
        if (config == null)
        {
            return false;
        }

        return config.getRoots().getPaths().contains(path);
    }

    private static void addOpenProjectItem(List list)
    {
        String title = "Open " + "Project";
        list.add("open-frame\t" + title + "\ttrue");
    }
}
