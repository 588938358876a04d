#!/usr/bin/perl
# run.pl - starts a helper program for the Java program, which calls it as
#   perl run.pl <program> <args...>
# in its working directory.
#
# Java's Runtime.exec(String) splits the command line at white space and
# passes quote characters on literally, so an argument written as "a b/c.txt"
# arrives as the two pieces '"a' and 'b/c.txt"'. The pieces between an
# opening and a closing quote are joined again with single spaces and the
# quotes are dropped. The program then replaces this script (perl scripts are
# run with this perl), so its stdout, stderr and exit code reach Java as they are.
use strict;
use warnings;

die "usage: perl run.pl <program> <args...>\n" unless @ARGV;
my ($program, @pieces) = @ARGV;

my @args;
while (@pieces) {
	my $arg = shift @pieces;
	if ($arg =~ /^"/) {
		# an opened quote: take pieces up to the one that closes it
		while (($arg eq '"' || $arg !~ /"$/) && @pieces) {
			$arg .= ' ' . shift @pieces;
		}
		$arg =~ s/^"//;
		$arg =~ s/"$//;
	}
	push @args, $arg;
}

die "run.pl: no such program: $program\n" unless -f $program;

# a perl script (by its first line) is handed to perl; anything else is run
# as it is ("./" keeps exec from searching the PATH for a bare name)
open(my $fh, '<', $program) or die "run.pl: cannot read $program: $!\n";
my $firstLine = <$fh> // '';
close $fh;
if ($firstLine =~ /^#!.*perl/) {
	exec $^X, $program, @args;
}
else {
	exec { $program =~ m{/} ? $program : "./$program" } $program, @args;
}
die "run.pl: cannot run $program: $!\n";
