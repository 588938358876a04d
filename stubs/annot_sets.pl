#!/usr/bin/perl
#
# annot_sets.pl - a stand-in for the external annotation-enrichment program
# (annot_sets), written for this project. It is run by
# algorithm/FunctionalAnalyser as
#
#     perl annot_sets.pl funcAnalParamsFile.txt
#
# in the working directory. The params file holds one line:
#
#     <varob file> ["<background file>"] "annots/<type>" "<annotation folder>"
#         "<clustering file>" "<output file>" <max reported> <min count> <max class size>
#
# (the background argument is left out when there is none; values may be quoted).
#
#   varob file         index (0,1,2...), probe id, gene id; tab or ' separated
#   background file    one gene id a line; without it the background is all the
#                      genes of the clustering
#   annots/<type>      the annotation type; its last part is written as the
#                      class type of classes that have no P/F/L column
#   annotation folder  holds goclskey.txt (tab: class index from 0, class key,
#                      class name, P|F|L) and clsassoc.txt (class index, varob
#                      index; tab or ' separated)
#   clustering file    gene id <TAB> cluster number (1..K; 0 or less = no cluster)
#   max reported       at most this many classes are reported for each cluster,
#                      the most significant first
#   min count          a class is tested in a cluster only when at least this
#                      many of its genes are in the cluster
#   max class size     classes with more genes in the background are not tested
#
# For each cluster and each class it computes the hypergeometric probability of
# seeing at least the observed number of class genes in the cluster, given the
# class size and cluster size within the background set, and corrects the
# p-values of all tests with the Benjamini-Hochberg false discovery rate. The
# caller applies its own threshold, so every tested class is written (all have
# q <= 1), one line each, tab separated, no header:
#
#     cluster  class name  log10(q)  log10(p)  count in cluster  class key  P|F|L
#
# log10 values are bounded below by -37. Messages go to standard error and a
# summary to standard output. Exits 0 on success.

use strict;
use warnings;

my $LN10 = log(10);
my $MIN_LOG10 = -37;

die "usage: perl annot_sets.pl <params file>\n" unless @ARGV == 1;

print STDERR "annot_sets: reading parameters from $ARGV[0]\n";
open(my $pfh, '<', $ARGV[0]) or die "annot_sets: cannot read $ARGV[0]: $!\n";
my $paramLine = <$pfh>;
close($pfh);
die "annot_sets: empty params file $ARGV[0]\n" unless defined $paramLine;
chomp $paramLine;

my @params;
while ($paramLine =~ /"([^"]*)"|(\S+)/g) {
    push @params, defined $1 ? $1 : $2;
}
my ($varobFile, $bgFile, $annotType, $annotDir, $clustFile, $outFile,
    $maxReported, $minCount, $maxClassSize);
if (@params == 9) {
    ($varobFile, $bgFile, $annotType, $annotDir, $clustFile, $outFile,
     $maxReported, $minCount, $maxClassSize) = @params;
}
elsif (@params == 8) {
    ($varobFile, $annotType, $annotDir, $clustFile, $outFile,
     $maxReported, $minCount, $maxClassSize) = @params;
}
else {
    die "annot_sets: expected 8 or 9 parameters, found " . scalar(@params) . "\n";
}
my $typeName = (split m{/}, $annotType)[-1];

# varob: index -> gene id
my %geneOfVarob;
open(my $vfh, '<', $varobFile) or die "annot_sets: cannot read $varobFile: $!\n";
while (my $line = <$vfh>) {
    $line =~ s/\r?\n$//;
    my @f = grep { $_ ne '' } split /[\t']/, $line;
    next unless @f >= 3;
    $geneOfVarob{$f[0]} = $f[2];
}
close($vfh);

# classes: index -> key, name, type
my (%classKey, %className, %classType);
open(my $kfh, '<', "$annotDir/goclskey.txt")
    or die "annot_sets: cannot read $annotDir/goclskey.txt: $!\n";
while (my $line = <$kfh>) {
    $line =~ s/\r?\n$//;
    my @f = split /\t/, $line;
    next unless @f >= 2;
    my ($ind, $key, $name, $type) = @f;
    $name = $key unless defined $name && $name ne '';
    $name =~ s/'//g;    # the caller splits on quotes
    $classKey{$ind} = $key;
    $className{$ind} = $name;
    $classType{$ind} = (defined $type && $type ne '') ? $type : $typeName;
}
close($kfh);

# class members: index -> {gene id}
my %classGenes;
open(my $afh, '<', "$annotDir/clsassoc.txt")
    or die "annot_sets: cannot read $annotDir/clsassoc.txt: $!\n";
while (my $line = <$afh>) {
    $line =~ s/\r?\n$//;
    my @f = grep { $_ ne '' } split /[\t']/, $line;
    next unless @f >= 2;
    next unless exists $classKey{$f[0]} && exists $geneOfVarob{$f[1]};
    $classGenes{$f[0]}{$geneOfVarob{$f[1]}} = 1;
}
close($afh);

# clusters: number -> {gene id}
my %clusterGenes;
my %clusteredGenes;
open(my $cfh, '<', $clustFile) or die "annot_sets: cannot read $clustFile: $!\n";
while (my $line = <$cfh>) {
    $line =~ s/\r?\n$//;
    my @f = grep { $_ ne '' } split /[\t']/, $line;
    next unless @f >= 2 && $f[1] =~ /^-?\d+(\.\d*)?$/;
    my $clust = int($f[1]);
    next if $clust <= 0;
    $clusterGenes{$clust}{$f[0]} = 1;
    $clusteredGenes{$f[0]} = 1;
}
close($cfh);

# background set
my %bg;
if (defined $bgFile) {
    open(my $bfh, '<', $bgFile) or die "annot_sets: cannot read $bgFile: $!\n";
    while (my $line = <$bfh>) {
        $line =~ s/\r?\n$//;
        $line =~ s/^\s+|\s+$//g;
        $bg{$line} = 1 if $line ne '';
    }
    close($bfh);
}
else {
    %bg = %clusteredGenes;
}
my $N = scalar keys %bg;
die "annot_sets: empty background set\n" if $N == 0;

# log factorials up to N
my @logFact = (0);
$logFact[$_] = $logFact[$_ - 1] + log($_) for 1 .. $N;

sub logChoose {
    my ($n, $k) = @_;
    return $logFact[$n] - $logFact[$k] - $logFact[$n - $k];
}

# natural log of P(X >= x) for X hypergeometric: N background genes, K of the
# class, n drawn (the cluster)
sub logHyperTail {
    my ($x, $N, $K, $n) = @_;
    my $top = $K < $n ? $K : $n;
    my $logTotal = logChoose($N, $n);
    my @terms;
    for my $i ($x .. $top) {
        next if $n - $i > $N - $K;
        push @terms, logChoose($K, $i) + logChoose($N - $K, $n - $i) - $logTotal;
    }
    return 0 unless @terms;
    my $max = $terms[0];
    for (@terms) { $max = $_ if $_ > $max; }
    my $sum = 0;
    $sum += exp($_ - $max) for @terms;
    my $res = $max + log($sum);
    return $res > 0 ? 0 : $res;
}

# class sizes within the background
my %classBgGenes;
for my $c (keys %classGenes) {
    my @in = grep { $bg{$_} } keys %{$classGenes{$c}};
    $classBgGenes{$c} = \@in if @in;
}

my @tests;    # [cluster, class, count, ln p]
for my $clust (sort { $a <=> $b } keys %clusterGenes) {
    my @members = grep { $bg{$_} } keys %{$clusterGenes{$clust}};
    my $n = scalar @members;
    next if $n == 0;
    my %inClust = map { $_ => 1 } @members;
    for my $c (sort { $a <=> $b } keys %classBgGenes) {
        my $K = scalar @{$classBgGenes{$c}};
        next if $K > $maxClassSize;
        my $x = scalar grep { $inClust{$_} } @{$classBgGenes{$c}};
        next if $x < $minCount || $x == 0;
        push @tests, [$clust, $c, $x, logHyperTail($x, $N, $K, $n)];
    }
}

# Benjamini-Hochberg over all tests: q(i) = min over j >= i of p(j) * m / j
my $m = scalar @tests;
my @order = sort { $tests[$a][3] <=> $tests[$b][3] } 0 .. $m - 1;
my @logQ;
my $minLogQ = 0;
for (my $r = $m; $r >= 1; $r--) {
    my $t = $order[$r - 1];
    my $lq = $tests[$t][3] + log($m / $r);
    $minLogQ = $lq if $lq < $minLogQ;
    $logQ[$t] = $minLogQ;
}

sub toLog10 {
    my $v = $_[0] / $LN10;
    return $v < $MIN_LOG10 ? $MIN_LOG10 : $v;
}

open(my $ofh, '>', $outFile) or die "annot_sets: cannot write $outFile: $!\n";
my %reported;
my $lines = 0;
for my $t (sort { $tests[$a][0] <=> $tests[$b][0] || $logQ[$a] <=> $logQ[$b]
                  || $tests[$a][3] <=> $tests[$b][3] } 0 .. $m - 1) {
    my ($clust, $c, $x, $lp) = @{$tests[$t]};
    next if ++$reported{$clust} > $maxReported;
    printf $ofh "%d\t%s\t%.4f\t%.4f\t%d\t%s\t%s\n", $clust, $className{$c},
        toLog10($logQ[$t]), toLog10($lp), $x, $classKey{$c}, $classType{$c};
    $lines++;
}
close($ofh);

print "annot_sets: $N background genes, " . scalar(keys %clusterGenes)
    . " clusters, $m tests, $lines lines written to $outFile\n";
exit 0;
